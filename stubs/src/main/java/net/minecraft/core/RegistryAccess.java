// Stand-in for Minecraft's RegistryAccess (host, not rebuilt): every registry by its key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess(); // host: the one set the levels hand out

    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) { return BuiltInRegistries.<E>registryOf(RegistryAccess.<E>cast(key)); } // registryOrThrow
    public <E> Registry<E> m_255025_(ResourceKey<? extends Registry<? extends E>> key) { return m_175515_(key); } // lookupOrThrow

    @SuppressWarnings("unchecked")
    private static <E> ResourceKey<? extends Registry<E>> cast(ResourceKey<?> key) { return (ResourceKey<? extends Registry<E>>) key; }
}
