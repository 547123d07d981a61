// Stand-in for Minecraft's Registry (host, not rebuilt): a real id <-> value map with holders and tags.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.ClasspathData;
import net.minecraft.tags.TagKey;

public class Registry<T> implements HolderGetter<T>, Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; } // host

    @SuppressWarnings("unchecked")
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) { // register
        ResourceKey<V> k = ResourceKey.m_135785_((ResourceKey<? extends Registry<V>>) registry.key, id);
        Holder.Reference<V> holder = new Holder.Reference<>(registry, k, value);
        registry.byId.put(id, holder);
        registry.byValue.put(value, holder);
        return value;
    }

    private void boot() { BuiltInRegistries.bootstrap(); }

    public T m_7745_(ResourceLocation id) { // get: the block and item registries answer an unknown id with air, as DefaultedRegistry
        T value = m_6612_(id).orElse(null);
        return value != null || !List.of("block", "item").contains(key.m_135782_().m_135815_()) ? value : m_6612_(new ResourceLocation("minecraft", "air")).orElse(null);
    }
    /**
     * Gives null for an unregistered value in every registry, where Minecraft's block and item
     * registries give the air id.
     */
    public ResourceLocation m_7981_(T value) { boot(); Holder.Reference<T> h = byValue.get(value); return h == null ? null : h.m_205785_().m_135782_(); } // getKey
    public Optional<T> m_6612_(ResourceLocation id) { boot(); Holder.Reference<T> h = id == null ? null : byId.get(id); return Optional.ofNullable(h == null ? null : h.m_203334_()); } // getOptional
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> k) { boot(); return Optional.ofNullable(byId.get(k.m_135782_())); } // getHolder
    @Override public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> k) { return m_203636_(k); } // get
    public Holder.Reference<T> m_246971_(ResourceKey<T> k) { return m_203636_(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k)); } // getHolderOrThrow
    public Stream<T> m_123024_() { boot(); return byId.values().stream().map(Holder.Reference::m_203334_); } // stream
    @Override public Iterator<T> iterator() { return m_123024_().iterator(); }

    /** Host: whether the value registered under id is in the tag; tags load from data/<ns>/tags/<dir>/<path>.json. */
    public boolean isInTag(TagKey<T> tag, ResourceLocation id) { return tagMembers(tag.f_203868_()).contains(id); }
    public boolean isInTag(TagKey<T> tag, T value) { return isInTag(tag, m_7981_(value)); } // host

    /**
     * Tag files are read from the classpath on the first query and cached, so a tag's members
     * never change afterwards; Minecraft binds tags from loaded data packs and rebinds them on
     * reload.
     */
    private Set<ResourceLocation> tagMembers(ResourceLocation tag) {
        Set<ResourceLocation> cached = tags.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> members = new HashSet<>();
        tags.put(tag, members); // guards against cycles
        String path = "data/" + tag.m_135827_() + "/tags/" + tagDirectory() + "/" + tag.m_135815_() + ".json";
        for (JsonObject json : ClasspathData.readAll(path)) {
            if (json.has("replace") && json.get("replace").getAsBoolean()) members.clear();
            for (JsonElement e : json.getAsJsonArray("values")) {
                // Optional object entries are added like required ones, and no entry is checked
                // against the registry, where Minecraft rejects a tag with a missing required
                // entry.
                String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (entry.startsWith("#")) members.addAll(tagMembers(new ResourceLocation(entry.substring(1))));
                else members.add(new ResourceLocation(entry));
            }
        }
        return members;
    }

    private String tagDirectory() {
        String p = key.m_135782_().m_135815_();
        return switch (p) {
            case "block", "item", "entity_type", "fluid", "game_event" -> p + "s";
            default -> p;
        };
    }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
