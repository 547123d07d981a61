/*
 * Grows a per-player age once per in-game day and turns it into additive attribute bonuses on the
 * server. Each tick reads the age, last counted day and last announced age from
 * ViltrumiteSavedData, caps the age at MAX_AGE, rewrites seven modifiers under fixed UUIDs, then
 * may add one age point and send one chat message. The stored age keeps counting past MAX_AGE;
 * only the bonuses stop growing. lastTick removes the same seven modifiers, so each stat's UUID
 * must match between the two methods.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Age-growth ability for the Viltrumite race.
 *
 * Every in-game day the player gains another age point. Strength, armor, health,
 * knockback resistance, speed and damage threshold all scale with age. At MAX_AGE
 * the bonuses stop growing.
 *
 * The base damage threshold and base knockback resistance are applied as soon as age > 0.
 */
public class ViltrumiteAgeAbility extends Ability {

    /**
     * Defaults to 200 and serves both as the bonus cap and as the divisor for the chat message
     * tiers.
     */
    public static final PalladiumProperty<Integer> MAX_AGE =
            new IntegerProperty("Max_Age").configurable("Maximum age; growth stops here");

    public static final PalladiumProperty<Float> STRENGTH_GAIN =
            new FloatProperty("Strength_Gain").configurable("Punch damage added per age point");

    public static final PalladiumProperty<Float> ARMOR_GAIN =
            new FloatProperty("Armor_Gain").configurable("Armor added per age point");

    public static final PalladiumProperty<Float> ARMOR_TOUGHNESS_GAIN =
            new FloatProperty("Armor_Toughness_Gain").configurable("Armor toughness added per age point");

    public static final PalladiumProperty<Float> HEALTH_GAIN =
            new FloatProperty("Health_Gain").configurable("Max health added per age point");

    public static final PalladiumProperty<Float> BASE_KNOCKBACK_RESISTANCE =
            new FloatProperty("Base_Knockback_Resistance").configurable("Flat knockback resistance applied as soon as any age is gained");

    public static final PalladiumProperty<Float> KNOCKBACK_GAIN =
            new FloatProperty("Knockback_Resistance_Gain").configurable("Knockback resistance added per age point (0.1 + age*gain → 1.0 at max age)");

    public static final PalladiumProperty<Float> SPEED_GAIN =
            new FloatProperty("Speed_Gain").configurable("Movement speed added per age point");

    public static final PalladiumProperty<Float> BASE_DAMAGE_THRESHOLD =
            new FloatProperty("Base_Damage_Threshold").configurable("Flat damage threshold applied as soon as any age is gained");

    public static final PalladiumProperty<Float> DAMAGE_THRESHOLD_GAIN =
            new FloatProperty("Damage_Threshold_Gain").configurable("Extra damage threshold added per age point (base + age*gain = total)");

    /**
     * Fixed UUIDs let each tick find and replace this ability's own modifier. They differ from
     * ViltrumiteEliteAbility's UUIDs, so both abilities' bonuses sit on one attribute at the same
     * time and add up.
     */
    private static final java.util.UUID UUID_STRENGTH    = java.util.UUID.fromString("aa264bdc-31f8-11ee-be56-0242ac120002");
    private static final java.util.UUID UUID_ARMOR       = java.util.UUID.fromString("aa264bdc-31f8-11ee-be56-0242ac120003");
    private static final java.util.UUID UUID_ARMOR_TOUGH = java.util.UUID.fromString("2d4e5f60-7890-4bcd-ef01-2345678901bc");
    private static final java.util.UUID UUID_HEALTH      = java.util.UUID.fromString("aa264bdc-31f8-11ee-be56-0242ac120004");
    private static final java.util.UUID UUID_KNOCKBACK   = java.util.UUID.fromString("aa264bdc-31f8-11ee-be56-0242ac120005");
    private static final java.util.UUID UUID_SPEED       = java.util.UUID.fromString("aa264bdc-31f8-11ee-be56-0242ac120006");
    private static final java.util.UUID UUID_THRESHOLD   = java.util.UUID.fromString("aa264bdc-31f8-11ee-be56-0242ac120007");

    /**
     * With these per-point defaults, age 200 gives +2 punch damage, +4 armor, +3 toughness, +10
     * max health and +0.2 speed.
     */
    public ViltrumiteAgeAbility() {
        this.withProperty(MAX_AGE,               200)
            .withProperty(STRENGTH_GAIN,          0.01F)
            .withProperty(ARMOR_GAIN,             0.02F)
            .withProperty(ARMOR_TOUGHNESS_GAIN,   0.015F)
            .withProperty(HEALTH_GAIN,            0.05F)
            .withProperty(BASE_KNOCKBACK_RESISTANCE, 0.1F)
            .withProperty(KNOCKBACK_GAIN,         0.0045F)   // 0.1 + 200*0.0045 = 1.0 at max age
            .withProperty(SPEED_GAIN,             0.001F)
            .withProperty(BASE_DAMAGE_THRESHOLD,  5.0F)
            .withProperty(DAMAGE_THRESHOLD_GAIN,  0.125F);   // at max age: 5 + 200*0.125 = 30
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Runs only when the ability is enabled, the level's m_5776_ flag is false and the entity
        // is a Player; in any other case the modifiers are left as they were.
        if (enabled && !entity.m_9236_().m_5776_() && entity instanceof Player player) {
            net.minecraft.server.MinecraftServer server = player.m_20194_();
            // Without a server there is no saved data to read, so the tick does nothing.
            if (server == null) return;

            ViltrumiteSavedData data = ViltrumiteSavedData.get(server);
            java.util.UUID uuid = player.m_20148_();
            // A player with no stored entry counts as age 0.
            int currentAge = data.getAge(uuid);
            int maxAge = entry.getProperty(MAX_AGE);

            // Bonuses are capped at the max age
            int effectiveAge = Math.min(currentAge, maxAge);

            // Each amount is recomputed from age on every tick rather than added on top, so
            // repeated ticks keep the value steady; for example, age 50 gives 50 * 0.01 = 0.5
            // punch damage.
            applyModifier(player, PalladiumAttributes.PUNCH_DAMAGE.get(),
                    UUID_STRENGTH, "viltrumite_age.strength",
                    effectiveAge * entry.getProperty(STRENGTH_GAIN));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22284_,
                    UUID_ARMOR, "viltrumite_age.armor",
                    effectiveAge * entry.getProperty(ARMOR_GAIN));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22285_,
                    UUID_ARMOR_TOUGH, "viltrumite_age.armor_toughness",
                    effectiveAge * entry.getProperty(ARMOR_TOUGHNESS_GAIN));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22276_,
                    UUID_HEALTH, "viltrumite_age.health",
                    effectiveAge * entry.getProperty(HEALTH_GAIN));

            // Knockback resistance: base applied as soon as any age gained, scales with age
            double knockbackBonus = effectiveAge > 0
                    ? entry.getProperty(BASE_KNOCKBACK_RESISTANCE)
                      + effectiveAge * entry.getProperty(KNOCKBACK_GAIN)
                    : 0.0;
            // At age 0 this still writes a modifier of 0.0 instead of removing it; at age 100 with
            // defaults the amount is 0.1 + 100 * 0.0045 = 0.55.
            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22278_,
                    UUID_KNOCKBACK, "viltrumite_age.knockback", knockbackBonus);

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                    UUID_SPEED, "viltrumite_age.speed",
                    effectiveAge * entry.getProperty(SPEED_GAIN));

            // Damage threshold: base applied as soon as any age gained, scales with age on top
            if (effectiveAge > 0) {
                double thresholdBonus = entry.getProperty(BASE_DAMAGE_THRESHOLD)
                        + effectiveAge * entry.getProperty(DAMAGE_THRESHOLD_GAIN);
                // At age 1 with defaults the amount is 5 + 0.125 = 5.125.
                applyModifier(player, ModAttributes.DAMAGE_THRESHOLD.get(),
                        UUID_THRESHOLD, "viltrumite_age.threshold", thresholdBonus);
            } else {
                // Unlike knockback, age 0 drops the threshold modifier entirely.
                removeModifier(player, ModAttributes.DAMAGE_THRESHOLD.get(), UUID_THRESHOLD);
            }

            // Division binds tighter than &, so the day number is masked to 31 bits and the int
            // cast is never negative; for example, a time of 50000 gives day 2.
            int currentGameDay = (int) (player.m_9236_().m_46468_() / 24000L & 0x7FFFFFFFL);
            int lastDay = data.getLastDay(uuid);
            // Adds at most one point per tick no matter how many days passed: a jump from day 0 to
            // day 5 gives +1 and records day 5. Day 0 itself never counts because lastDay defaults
            // to 0, and a clock moved back grows nothing until it passes lastDay again.
            if (currentGameDay > lastDay) {
                // Built from the age read before this step, so the new point's bonuses and message
                // show up on the next tick.
                data.setAge(uuid, currentAge + 1);
                data.setLastDay(uuid, currentGameDay);
            }

            int lastNotified = data.getLastNotify(uuid);
            // Resets the marker when the age is back at 0, so messages fire again as the age
            // regrows.
            if (currentAge == 0 && lastNotified != 0) {
                data.setLastNotify(uuid, 0);
            } else if (currentAge > lastNotified && currentAge < maxAge) {
                player.m_213846_(Component.m_237113_(
                        getAgeLevelMessage(currentAge, maxAge) + " [Age: " + currentAge + "]"
                ).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                data.setLastNotify(uuid, currentAge);
            } else if (currentAge >= maxAge && lastNotified < maxAge) {
                player.m_213846_(Component.m_237113_(
                        "YOUR BODY HAS BEEN REFINED TO ITS PEAK. THE EMPIRE WOULD BE PROUD."
                ).m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
                data.setLastNotify(uuid, maxAge);
            }
        }
    }

    /**
     * Removes all seven modifiers without the enabled, side or Player checks that tick uses; the
     * stored age itself is left untouched.
     */
    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        removeModifier(entity, PalladiumAttributes.PUNCH_DAMAGE.get(),          UUID_STRENGTH);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22284_, UUID_ARMOR);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22285_, UUID_ARMOR_TOUGH);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, UUID_HEALTH);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22278_, UUID_KNOCKBACK);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, UUID_SPEED);
        removeModifier(entity, ModAttributes.DAMAGE_THRESHOLD.get(),            UUID_THRESHOLD);
    }

    /**
     * The UUID is passed to m_22120_ before m_22118_ adds the fresh ADDITION modifier, so the
     * attribute keeps one modifier per UUID. An entity that lacks the attribute is skipped.
     */
    private static void applyModifier(LivingEntity entity, Attribute attribute,
                                      java.util.UUID uuid, String name, double amount) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(uuid);
        instance.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Does nothing when the entity lacks the attribute.
     */
    private static void removeModifier(LivingEntity entity, Attribute attribute, java.util.UUID uuid) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22120_(uuid);
        }
    }

    /**
     * Maps age/maxAge to five tiers in steps of 0.2. With maxAge 200, age 50 gives 0.25 and the
     * second message, and age 160 gives 0.8 and the last one. The caller only passes ages below
     * maxAge.
     */
    private static String getAgeLevelMessage(int age, int maxAge) {
        float ratio = (float) age / maxAge;
        if (ratio < 0.2f)  return "Your cells are hardening. The weak would not survive this.";
        if (ratio < 0.4f)  return "You are becoming something lesser beings cannot comprehend.";
        if (ratio < 0.6f)  return "Combat has carved you into a weapon.";
        if (ratio < 0.8f)  return "Fery few can rise to challenge you now. ";
        return "You are one of the few beings who are now nigh INVINCIBLE.";
    }
}
