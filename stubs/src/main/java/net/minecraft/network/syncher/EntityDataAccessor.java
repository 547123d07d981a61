// Stand-in for Minecraft's EntityDataAccessor (host, not rebuilt): a synched value's id and kind.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int f_135010_, EntityDataSerializer<T> f_135011_) { // id, serializer
}
