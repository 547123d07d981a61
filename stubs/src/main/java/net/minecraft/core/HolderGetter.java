// Stand-in for Minecraft's HolderGetter (host, not rebuilt): lookup of registered values by key.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key); // get
}
