// Stand-in for Minecraft's SimpleParticleType (host, not rebuilt): a particle with no options of its own.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType() { }

    @Override public SimpleParticleType m_6012_() { return this; } // getType
}
