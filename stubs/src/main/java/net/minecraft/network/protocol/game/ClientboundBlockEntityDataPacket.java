// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (host, not rebuilt): a block entity's update tag for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos f_131693_, BlockEntityType<?> f_195633_, CompoundTag f_131695_) // pos, type, tag
        implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) { // create
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_58903_(), be.m_5995_());
    }

    @Override public void m_5797_(ClientGamePacketListener handler) { handler.m_5771_(this); }
}
