// Stand-in for Minecraft's EntityTypeTest (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B b); // tryCast
    Class<? extends B> m_142225_(); // getBaseClass

    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> cls) { // forClass
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B b) { return cls.isInstance(b) ? cls.cast(b) : null; }
            @Override public Class<? extends B> m_142225_() { return cls; }
        };
    }
}
