// Stand-in for Minecraft's MobEffectCategory (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
