/*
 * Grows a per-player age by one for each new in-game day while the ability runs, and turns that
 * age into additive attribute bonuses. The age is stored in KryptonianSavedData. On every server
 * tick the ability rewrites six modifiers, each set to the age capped at Max_Age times that
 * bonus's configured per-point gain. It then advances the age if the day has changed and sends a
 * chat message when a new age is reached. lastTick removes all six modifiers, but the age stays in
 * the saved data.
 */
package org.soldevex.dreyse_heroes;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.entity.PalladiumAttributes;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

public class KryptonianAgeAbility extends Ability {

    public static final PalladiumProperty<Integer> MAX_AGE = new IntegerProperty("Max_Age")
            .configurable("Maximum age; growth stops here");
    public static final PalladiumProperty<Float> STRENGTH_GAIN = new FloatProperty("Strength_Gain")
            .configurable("Punch damage added per age point");
    public static final PalladiumProperty<Float> ARMOR_GAIN = new FloatProperty("Armor_Gain")
            .configurable("Armor added per age point");
    public static final PalladiumProperty<Float> ARMOR_TOUGHNESS_GAIN = new FloatProperty("Armor_Toughness_Gain")
            .configurable("Armor toughness added per age point");
    public static final PalladiumProperty<Float> HEALTH_GAIN = new FloatProperty("Health_Gain")
            .configurable("Max health added per age point");
    public static final PalladiumProperty<Float> KNOCKBACK_GAIN = new FloatProperty("Knockback_Resistance_Gain")
            .configurable("Knockback resistance added per age point");
    public static final PalladiumProperty<Float> SPEED_GAIN = new FloatProperty("Speed_Gain")
            .configurable("Movement speed added per age point");

    /**
     * Fixed ids let applyModifier swap out the previous tick's modifier and let lastTick remove it
     * by id.
     */
    private static final UUID UUID_STRENGTH = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120002");
    private static final UUID UUID_ARMOR = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120003");
    private static final UUID UUID_ARMOR_TOUGH = UUID.fromString("1c3d4e5f-6789-4abc-def0-1234567890ab");
    private static final UUID UUID_HEALTH = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120004");
    private static final UUID UUID_KNOCKBACK = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120005");
    private static final UUID UUID_SPEED = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120006");

    public KryptonianAgeAbility() {
        // With these defaults, a player at the cap of 200 gets +2 punch damage, +4 armor, +3
        // toughness, +10 max health, +1 knockback resistance and +0.2 speed.
        this.withProperty(MAX_AGE, 200)
                .withProperty(STRENGTH_GAIN, 0.01f)
                .withProperty(ARMOR_GAIN, 0.02f)
                .withProperty(ARMOR_TOUGHNESS_GAIN, 0.015f)
                .withProperty(HEALTH_GAIN, 0.05f)
                .withProperty(KNOCKBACK_GAIN, 0.005f)
                .withProperty(SPEED_GAIN, 0.001f);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || entity.m_9236_().m_5776_() || !(entity instanceof Player player))
            return;

        MinecraftServer server = player.m_20194_();
        if (server == null)
            return;

        // Age comes from world-wide saved data keyed by UUID rather than from the entity, so it
        // survives respawns and relogs.
        KryptonianSavedData data = KryptonianSavedData.get(server);
        UUID uuid = player.m_20148_();
        int age = data.getAge(uuid);

        int maxAge = entry.getProperty(MAX_AGE);
        // Bonuses stop at the cap even though the stored age keeps rising. For example, age 250
        // with Max_Age 200 gives an effectiveAge of 200.
        int effectiveAge = Math.min(age, maxAge);

        // Modifiers are applied before the age update below, so a day change reaches the bonuses
        // one tick later.
        applyModifier(player, PalladiumAttributes.PUNCH_DAMAGE.get(),
                UUID_STRENGTH, "kryptonian_age.strength",
                effectiveAge * entry.getProperty(STRENGTH_GAIN));

        applyModifier(player, Attributes.f_22284_,
                UUID_ARMOR, "kryptonian_age.armor",
                effectiveAge * entry.getProperty(ARMOR_GAIN));

        applyModifier(player, Attributes.f_22285_,
                UUID_ARMOR_TOUGH, "kryptonian_age.armor_toughness",
                effectiveAge * entry.getProperty(ARMOR_TOUGHNESS_GAIN));

        applyModifier(player, Attributes.f_22276_,
                UUID_HEALTH, "kryptonian_age.health",
                effectiveAge * entry.getProperty(HEALTH_GAIN));

        applyModifier(player, Attributes.f_22278_,
                UUID_KNOCKBACK, "kryptonian_age.knockback",
                effectiveAge * entry.getProperty(KNOCKBACK_GAIN));

        applyModifier(player, Attributes.f_22279_,
                UUID_SPEED, "kryptonian_age.speed",
                effectiveAge * entry.getProperty(SPEED_GAIN));

        // Age grows by one for every new in-game day
        int currentDay = (int) ((player.m_9236_().m_46468_() / 24000L) & 0x7FFFFFFF);
        // The day number is day time divided by 24000, masked to stay a non-negative int. lastDay
        // starts at 0, so nothing grows on day 0. On day 3 a new player's age goes to 1 and
        // lastDay to 3; only one point is added however many days have passed.
        int lastDay = data.getLastDay(uuid);

        if (currentDay > lastDay) {
            data.setAge(uuid, age + 1);
            data.setLastDay(uuid, currentDay);
        }

        // Notifications use the age read before this tick's increment, so the message for a new
        // age arrives on the following tick.
        int lastNotified = data.getLastNotify(uuid);

        // Age 0 with a stale marker resets the marker to 0, so later ages are announced again.
        if (age == 0 && lastNotified != 0) {
            data.setLastNotify(uuid, 0);
        } else if (age > lastNotified && age < maxAge) {
            player.m_213846_(Component.m_237113_("Your power output has increased! Power output: " + age + ".")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            data.setLastNotify(uuid, age);
        } else if (age >= maxAge && lastNotified < maxAge) {
            player.m_213846_(Component.m_237113_("YOU HAVE REACHED MAX POWER OUTPUT!")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            data.setLastNotify(uuid, maxAge);
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // This ignores enabled and strips all six bonuses by id. The stored age is untouched, so
        // the bonuses return at full size whenever tick runs again.
        removeModifier(entity, PalladiumAttributes.PUNCH_DAMAGE.get(), UUID_STRENGTH);
        removeModifier(entity, Attributes.f_22284_, UUID_ARMOR);
        removeModifier(entity, Attributes.f_22285_, UUID_ARMOR_TOUGH);
        removeModifier(entity, Attributes.f_22276_, UUID_HEALTH);
        removeModifier(entity, Attributes.f_22278_, UUID_KNOCKBACK);
        removeModifier(entity, Attributes.f_22279_, UUID_SPEED);
    }

    private static void applyModifier(LivingEntity entity, Attribute attribute,
                                      UUID uuid, String name, double amount) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null)
            return;
        // Removing by id first keeps one modifier per id, so each tick replaces the bonus with the
        // new amount instead of stacking it.
        instance.m_22120_(uuid);
        instance.m_22118_(
                new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
    }

    private static void removeModifier(LivingEntity entity, Attribute attribute, UUID uuid) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null)
            instance.m_22120_(uuid);
    }
}
