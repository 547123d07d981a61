// Stand-in for Minecraft's DamageTypeTags (host, not rebuilt): the damage type tags the mod names (data/minecraft/tags/damage_type).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    public static final TagKey<DamageType> f_268738_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", "bypasses_invulnerability")); // BYPASSES_INVULNERABILITY
}
