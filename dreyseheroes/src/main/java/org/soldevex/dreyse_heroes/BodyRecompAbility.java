/*
 * Grants a player passive attribute bonuses that grow with a per-player age counter, which rises
 * by one on an in-game day when the ability ticks. Every enabled server tick, tick reads the age
 * from BodyRecompSavedData and caps it at MAX_AGE. It then rewrites six additive modifiers, each
 * set to the capped age times that attribute's configured gain. After that it advances the age if
 * the day count has moved past the stored day, and sends at most one chat message per new age
 * step. lastTick removes the same six modifiers by their fixed UUIDs, so both methods must use the
 * same UUID for each attribute.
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

/**
 * passively increases the player's attributes based on how many in-game days
 * have passed while the ability was active.
 */

public class BodyRecompAbility extends Ability {

    /**
     * Caps only the age used for bonuses and messages; the stored age keeps counting past it.
     */
    public static final PalladiumProperty<Integer> MAX_AGE =
            new IntegerProperty("Max_Age")
                    .configurable("Maximum age; growth stops here");

    public static final PalladiumProperty<Float> STRENGTH_GAIN =
            new FloatProperty("Strength_Gain")
                    .configurable("Punch damage added per age point");

    public static final PalladiumProperty<Float> ARMOR_GAIN =
            new FloatProperty("Armor_Gain")
                    .configurable("Armor added per age point");

    public static final PalladiumProperty<Float> ARMOR_TOUGHNESS_GAIN =
            new FloatProperty("Armor_Toughness_Gain")
                    .configurable("Armor toughness added per age point");

    public static final PalladiumProperty<Float> HEALTH_GAIN =
            new FloatProperty("Health_Gain")
                    .configurable("Max health added per age point");

    public static final PalladiumProperty<Float> KNOCKBACK_GAIN =
            new FloatProperty("Knockback_Resistance_Gain")
                    .configurable("Knockback resistance added per age point");

    public static final PalladiumProperty<Float> SPEED_GAIN =
            new FloatProperty("Speed_Gain")
                    .configurable("Movement speed added per age point");

    // fixed UUIDs — must never change across game restarts!
    private static final UUID UUID_STRENGTH       = UUID.fromString("aa254bdc-21f8-11ee-be56-0242ac120002");
    /**
     * Each UUID is the only handle applyModifier and removeModifier have on their modifier, so a
     * modifier stored under a different UUID would never be replaced or removed.
     */
    private static final UUID UUID_ARMOR          = UUID.fromString("aa254bdc-21f8-11ee-be56-0242ac120003");
    private static final UUID UUID_ARMOR_TOUGH    = UUID.fromString("2c4d5e6f-6789-4abc-def0-1234567890ab");
    private static final UUID UUID_HEALTH         = UUID.fromString("aa254bdc-21f8-11ee-be56-0242ac120004");
    private static final UUID UUID_KNOCKBACK      = UUID.fromString("aa254bdc-21f8-11ee-be56-0242ac120005");
    private static final UUID UUID_SPEED          = UUID.fromString("aa254bdc-21f8-11ee-be56-0242ac120006");

    /**
     * With these defaults, 200 age points give at most 2 punch damage, 4 armor, 3 armor toughness,
     * 10 max health, 1 knockback resistance and 0.2 movement speed.
     */
    public BodyRecompAbility() {
        this.withProperty(MAX_AGE,               200)
                .withProperty(STRENGTH_GAIN,         0.01f)
                .withProperty(ARMOR_GAIN,            0.02f)
                .withProperty(ARMOR_TOUGHNESS_GAIN,  0.015f)
                .withProperty(HEALTH_GAIN,           0.05f)
                .withProperty(KNOCKBACK_GAIN,        0.005f)
                .withProperty(SPEED_GAIN,            0.001f);
    }

    @Override
    public void tick(LivingEntity livingEntity, AbilityInstance abilityInstance, IPowerHolder holder, boolean enabled) {
        // Returns when disabled, on the client side, or for a non-player entity, so only a
        // server-side player gains age or bonuses.
        if (!enabled || livingEntity.m_9236_().m_5776_() || !(livingEntity instanceof Player player)) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        // Age state lives in server-wide saved data keyed by player UUID rather than on the
        // entity, so it survives the player leaving and rejoining.
        BodyRecompSavedData data = BodyRecompSavedData.get(server);
        UUID uuid = player.m_20148_();
        int age = data.getAge(uuid);
        int maxAge = abilityInstance.getProperty(MAX_AGE);
        // Example: a stored age of 250 with MAX_AGE 200 gives effectiveAge 200, so a health gain
        // of 0.05 yields +10.0 rather than +12.5.
        int effectiveAge = Math.min(age, maxAge);

        // Bonuses use the age read before this tick's increment, so a newly stored age takes
        // effect on the next tick.
        applyModifier(player, PalladiumAttributes.PUNCH_DAMAGE.get(), UUID_STRENGTH,
                "body_recomp.strength", effectiveAge * abilityInstance.getProperty(STRENGTH_GAIN));

        applyModifier(player, Attributes.f_22284_, UUID_ARMOR,
                "body_recomp.armor", effectiveAge * abilityInstance.getProperty(ARMOR_GAIN));

        applyModifier(player, Attributes.f_22285_, UUID_ARMOR_TOUGH,
                "body_recomp.armor_toughness", effectiveAge * abilityInstance.getProperty(ARMOR_TOUGHNESS_GAIN));

        applyModifier(player, Attributes.f_22276_, UUID_HEALTH,
                "body_recomp.health", effectiveAge * abilityInstance.getProperty(HEALTH_GAIN));

        applyModifier(player, Attributes.f_22278_, UUID_KNOCKBACK,
                "body_recomp.knockback", effectiveAge * abilityInstance.getProperty(KNOCKBACK_GAIN));

        applyModifier(player, Attributes.f_22279_, UUID_SPEED,
                "body_recomp.speed", effectiveAge * abilityInstance.getProperty(SPEED_GAIN));

        // increment age once per in-game day
        int currentDay = (int)((player.m_9236_().m_46468_() / 24000L) & 0x7FFFFFFF);
        int lastDay = data.getLastDay(uuid);
        // lastDay starts at 0, so nothing happens on day 0. If the day count jumps several days,
        // for example lastDay 3 and currentDay 7, the age still rises by only one and lastDay
        // becomes 7. If the day count falls below lastDay, no step happens until it passes it
        // again.
        if (currentDay > lastDay) {
            data.setAge(uuid, age + 1);
            data.setLastDay(uuid, currentDay);
        }

        // A.E.O.N. announces each new age step once, and full symbiosis at the maximum
        int lastNotified = data.getLastNotify(uuid);
        // Messages compare the pre-increment age, so each step is announced on the tick after it
        // is stored. When the age reads 0 but a nonzero announcement is still recorded, the record
        // is cleared so that later steps are announced again from 1.
        if (age == 0 && lastNotified != 0) {
            data.setLastNotify(uuid, 0);
        } else if (age > lastNotified && age < maxAge) {
            // Announces each age from 1 to maxAge - 1 once, because lastNotify is raised to that
            // age right after the message.
            player.m_213846_(Component.m_237113_(
                    getRecompLevelMessage(age, maxAge) + " [Output: " + age + "]")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
            data.setLastNotify(uuid, age);
        } else if (age >= maxAge && lastNotified < maxAge) {
            // Reached at or past the cap only while the record is below maxAge; storing maxAge
            // afterwards stops it from repeating as the age keeps growing.
            player.m_213846_(Component.m_237113_(
                    "<A.E.O.N.>: Full symbiosis achieved. Host and system are now a single continuous process. There is no further separation to close.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            data.setLastNotify(uuid, maxAge);
        }
    }

    /**
     * Runs when the ability stops and strips all six bonuses whatever enabled is. The stored age
     * is kept, so the bonuses return at full size once tick runs again.
     */
    @Override
    public void lastTick(LivingEntity livingEntity, AbilityInstance abilityInstance, IPowerHolder holder, boolean enabled) {
        removeModifier(livingEntity, PalladiumAttributes.PUNCH_DAMAGE.get(), UUID_STRENGTH);
        removeModifier(livingEntity, Attributes.f_22284_, UUID_ARMOR);
        removeModifier(livingEntity, Attributes.f_22285_, UUID_ARMOR_TOUGH);
        removeModifier(livingEntity, Attributes.f_22276_, UUID_HEALTH);
        removeModifier(livingEntity, Attributes.f_22278_, UUID_KNOCKBACK);
        removeModifier(livingEntity, Attributes.f_22279_, UUID_SPEED);
    }

    /**
     * Called every tick, so each modifier's value follows the current effective age; an entity
     * without the attribute is skipped without error.
     */
    private static void applyModifier(LivingEntity entity, Attribute attribute, UUID uuid, String name, double value) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(uuid); // replace any existing modifier with this UUID
        // ADDITION adds the value as a flat amount instead of scaling the attribute.
        instance.m_22118_(new AttributeModifier(uuid, name, value, AttributeModifier.Operation.ADDITION));
    }

    private static void removeModifier(LivingEntity entity, Attribute attribute, UUID uuid) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) instance.m_22120_(uuid);
    }

    /**
     * Picks one of five texts by the fraction level / max, in steps of 0.2. For example, level 50
     * of 200 gives 0.25 and the second text, and level 160 gives 0.8 and the last. Its only caller
     * passes 0 < level < max, so max is never zero here.
     */
    private static String getRecompLevelMessage(int level, int max) {
        float progress = (float) level / max;
        if (progress < 0.20f) {
            return "<A.E.O.N.>: Cellular integration progressing. " +
                   "Your body is adapting to my presence. Continue as normal.";
        } else if (progress < 0.40f) {
            return "<A.E.O.N.>: Secondary tissue bonding confirmed. " +
                   "Output gains are measurable now. You should be noticing them.";
        } else if (progress < 0.60f) {
            return "<A.E.O.N.>: Integration is past the midpoint. " +
                   "I am present in most of your systems. The gap between us is narrowing.";
        } else if (progress < 0.80f) {
            return "<A.E.O.N.>: Response synchronization is high. " +
                   "I am anticipating your output before it registers. This is working as intended.";
        } else {
            return "<A.E.O.N.>: Symbiosis is near complete. " +
                   "What remains of the gap between host and system is negligible. You have held up well.";
        }
    }
}
