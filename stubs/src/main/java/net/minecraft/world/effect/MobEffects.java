// Stand-in for Minecraft's MobEffects (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    /**
     * Each effect here is a plain MobEffect with only a category and color, while the game's
     * speed, strength, poison, regeneration and others also carry attribute modifiers or per-tick
     * effects.
     */
    private static MobEffect reg(String id, MobEffectCategory c, int color) {
        return Registry.m_122965_(BuiltInRegistries.f_256974_, new ResourceLocation("minecraft", id), new MobEffect(c, color));
    }
    public static final MobEffect SPEED = reg("speed", MobEffectCategory.BENEFICIAL, 3402751);
    public static final MobEffect SLOWNESS = reg("slowness", MobEffectCategory.HARMFUL, 9154528);
    public static final MobEffect STRENGTH = reg("strength", MobEffectCategory.BENEFICIAL, 16762624);
    public static final MobEffect REGENERATION = reg("regeneration", MobEffectCategory.BENEFICIAL, 13458603);
    public static final MobEffect RESISTANCE = reg("resistance", MobEffectCategory.BENEFICIAL, 9520880);
    public static final MobEffect FIRE_RESISTANCE = reg("fire_resistance", MobEffectCategory.BENEFICIAL, 16750848);
    public static final MobEffect BLINDNESS = reg("blindness", MobEffectCategory.HARMFUL, 2039587);
    public static final MobEffect NIGHT_VISION = reg("night_vision", MobEffectCategory.BENEFICIAL, 12779366);
    public static final MobEffect WEAKNESS = reg("weakness", MobEffectCategory.HARMFUL, 4738376);
    public static final MobEffect POISON = reg("poison", MobEffectCategory.HARMFUL, 8889187);
    public static final MobEffect f_19615_ = reg("wither", MobEffectCategory.HARMFUL, 7561558); // WITHER
    public static final MobEffect GLOWING = reg("glowing", MobEffectCategory.NEUTRAL, 9740385);
    public static final MobEffect LEVITATION = reg("levitation", MobEffectCategory.HARMFUL, 13565951);
    public static final MobEffect f_19595_ = reg("hero_of_the_village", MobEffectCategory.BENEFICIAL, 4521796); // HERO_OF_THE_VILLAGE

    public static void bootstrap() {} // host: loads the class (registers every effect)
}
