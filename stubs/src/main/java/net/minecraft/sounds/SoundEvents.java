// Stand-in for Minecraft's SoundEvents (host, not rebuilt): the vanilla sounds the mod plays, registered by id.
package net.minecraft.sounds;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    private static SoundEvent reg(String id) {
        ResourceLocation rl = new ResourceLocation("minecraft", id);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, rl, SoundEvent.m_262824_(rl));
    }

    public static final SoundEvent f_11913_ = reg("entity.generic.explode"); // GENERIC_EXPLODE
    public static final SoundEvent f_11671_ = reg("block.anvil.use"); // ANVIL_USE
    public static final SoundEvent f_12018_ = reg("entity.item.break"); // ITEM_BREAK
    public static final SoundEvent f_11736_ = reg("block.beacon.activate"); // BEACON_ACTIVATE
    public static final SoundEvent f_12090_ = reg("entity.lightning_bolt.thunder"); // LIGHTNING_BOLT_THUNDER
    public static final SoundEvent f_11871_ = reg("entity.experience_orb.pickup"); // EXPERIENCE_ORB_PICKUP
    public static final SoundEvent f_11887_ = reg("block.end_portal_frame.fill"); // END_PORTAL_FRAME_FILL
    public static final SoundEvent f_11668_ = reg("entity.ender_dragon.growl"); // ENDER_DRAGON_GROWL
    public static final SoundEvent f_11880_ = reg("entity.elder_guardian.curse"); // ELDER_GUARDIAN_CURSE

    static { reg("entity.generic.extinguish_fire"); } // host data: a vanilla sound the mod names by id (DamageReactionSoundAbility's default)
}
