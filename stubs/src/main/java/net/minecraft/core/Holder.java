// Stand-in for Minecraft's Holder (host, not rebuilt): only the members the mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_(); // value
    Optional<ResourceKey<T>> m_203543_(); // unwrapKey
    boolean m_203656_(TagKey<T> tag); // is (tag)

    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k == key).orElse(false); } // is (key)

    /** A registered value: its registry, key and value. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) { this.registry = registry; this.key = key; this.value = value; }

        public ResourceKey<T> m_205785_() { return key; } // key
        @Override public T m_203334_() { return value; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public boolean m_203656_(TagKey<T> tag) { return registry.isInTag(tag, key.m_135782_()); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
