// Stand-in for Minecraft's ParticleTypes (host, not rebuilt): the vanilla particles the mod spawns, registered by id.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    private static SimpleParticleType reg(String id) {
        return Registry.m_122965_(BuiltInRegistries.f_257034_, new ResourceLocation("minecraft", id), new SimpleParticleType());
    }

    public static final SimpleParticleType f_123796_ = reg("cloud"); // CLOUD
    public static final SimpleParticleType f_123812_ = reg("explosion_emitter"); // EXPLOSION_EMITTER
    public static final SimpleParticleType f_123747_ = reg("flash"); // FLASH
    public static final SimpleParticleType f_175821_ = reg("snowflake"); // SNOWFLAKE
}
