// Stand-in for Minecraft's ParticleOptions (host, not rebuilt): only the members the mod calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_(); // getType
}
