// Stand-in for Architectury's DeferredRegister (host, not rebuilt): entries are made on register() and put into the
// Minecraft stand-in registry of that key, so BuiltInRegistries lookups resolve them both ways.
package dev.architectury.registry.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredRegister<T> {
    private final String modId;
    private final ResourceKey<? extends Registry<T>> key;
    private final List<Runnable> entries = new ArrayList<>();
    private boolean registered;

    private DeferredRegister(String modId, ResourceKey<? extends Registry<T>> key) { this.modId = modId; this.key = key; }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<? extends Registry<T>> key) { return new DeferredRegister<>(modId, key); }

    public <R extends T> RegistrySupplier<R> register(String id, Supplier<? extends R> supplier) {
        return register(new ResourceLocation(modId, id), supplier);
    }

    public <R extends T> RegistrySupplier<R> register(ResourceLocation id, Supplier<? extends R> supplier) {
        RegistrySupplier<R> holder = new RegistrySupplier<>(id);
        Runnable entry = () -> {
            R value = supplier.get();
            Registry.m_122965_(BuiltInRegistries.registryOf(key), id, value);
            holder.set(value);
        };
        if (registered) entry.run(); else entries.add(entry);
        return holder;
    }

    public void register() {
        if (registered) throw new IllegalStateException("DeferredRegister " + modId + " / " + key + " registered twice");
        registered = true;
        entries.forEach(Runnable::run);
    }
}
