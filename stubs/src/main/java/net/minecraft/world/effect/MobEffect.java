// Stand-in for Minecraft's MobEffect (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    public MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public int m_19484_() { return color; } // getColor
    public String m_19481_() { // getDescriptionId
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        // An unregistered effect gives effect.unregistered here, where the game appends
        // unregistered_sadface.
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }
    @Override public String toString() { return String.valueOf(BuiltInRegistries.f_256974_.m_7981_(this)); }
}
