// Stand-in for palladiumcore's PalladiumRegistry (host, not rebuilt): a registry of its own, ids resolve both ways.
package net.threetag.palladiumcore.registry;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class PalladiumRegistry<T> {
    private final ResourceLocation id;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    private PalladiumRegistry(ResourceLocation id) { this.id = id; }

    public static <T> PalladiumRegistry<T> create(Class<T> type, ResourceLocation id) { return new PalladiumRegistry<>(id); }

    public <R extends T> R register(ResourceLocation id, R value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + this.id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return byValue.get(value); }
}
