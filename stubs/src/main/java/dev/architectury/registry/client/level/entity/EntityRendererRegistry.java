// Stand-in for Architectury's EntityRendererRegistry (host, not rebuilt): renderer providers per entity type, read by the dispatcher.
package dev.architectury.registry.client.level.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityRendererRegistry {
    private static final Map<Supplier<? extends EntityType<?>>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRendererRegistry() {}

    public static <T extends Entity> void register(Supplier<? extends EntityType<? extends T>> type, EntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Host-only: the provider registered for a type (suppliers resolve when asked, after registration). */
    public static EntityRendererProvider<?> get(EntityType<?> type) {
        for (Map.Entry<Supplier<? extends EntityType<?>>, EntityRendererProvider<?>> e : PROVIDERS.entrySet())
            if (e.getKey().get() == type) return e.getValue();
        return null;
    }
}
