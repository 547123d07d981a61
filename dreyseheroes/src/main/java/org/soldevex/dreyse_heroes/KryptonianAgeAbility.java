/*
 * Grows a player's stats with a per-player age that KryptonianSavedData keeps by UUID. On each
 * enabled server tick, tick reads the stored age, caps it at Max_Age and rewrites seven additive
 * attribute modifiers from it. It then raises the age when the day number rises, sends a chat
 * message when a new age is reached, and counts how long solar energy stays high for the
 * kingdom_come advancement. Because the modifiers use fixed UUIDs, applyModifier replaces rather
 * than stacks them each tick, and lastTick removes them by the same UUIDs.
 */
package org.soldevex.dreyse_heroes;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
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
import net.threetag.palladium.power.energybar.EnergyBar;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Ability whose power scales with a persistently stored "Age" value.
 * Age increases by 1 on every new in-game day; the buffs are computed from
 * the age capped at MAX_AGE, so beyond the cap they no longer grow.
 *
 * Buffs at max age (default config):
 *   - Strength:          +1.000 punch damage
 *   - Armour:            +2.000
 *   - Armour Toughness:  +1.500
 *   - Max Health:        +5 HP
 *   - Knockback Resist:   1.000    (immune to knockback)
 *   - Speed:             +0.100
 *   - Damage Threshold:  +5.000 flat + 0.25 per age point  (e.g. at age 40: +15.000 total)
 */
public class KryptonianAgeAbility extends Ability {

    /**
     * Caps the age used for buffs and message stages, while the stored age itself keeps rising
     * past it.
     */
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

    public static final PalladiumProperty<Float> BASE_KNOCKBACK_RESISTANCE = new FloatProperty("Base_Knockback_Resistance")
            .configurable("Flat knockback resistance applied as soon as any age is gained");

    /**
     * With the defaults, 0.1 + 100 * 0.009 gives exactly 1.0 at a Max_Age of 100.
     */
    public static final PalladiumProperty<Float> KNOCKBACK_GAIN = new FloatProperty("Knockback_Resistance_Gain")
            .configurable("Knockback resistance added per age point (0.1 + age*gain \u2192 1.0 at max age)");

    public static final PalladiumProperty<Float> SPEED_GAIN = new FloatProperty("Speed_Gain")
            .configurable("Movement speed added per age point");

    /**
     * The defaults give 5.0 + 0.25 * age, so the threshold is 30.0 at age 100.
     */
    public static final PalladiumProperty<Float> BASE_DAMAGE_THRESHOLD = new FloatProperty("Base_Damage_Threshold")
            .configurable("Flat damage threshold applied as soon as any age is gained");

    public static final PalladiumProperty<Float> DAMAGE_THRESHOLD_GAIN = new FloatProperty("Damage_Threshold_Gain")
            .configurable("Extra damage threshold added per age point (base + age*gain = total)");

    // ── Kingdom Come advancement ──────────────────────────────────────────────

    private static final int KC_MIN_AGE          = 55;
    /**
     * Solar energy must be strictly above this value, so an equal value does not count.
     */
    private static final int KC_SOLAR_THRESHOLD  = 90_000;
    private static final int KC_REQUIRED_TICKS   = 72_000; // 1 hour @ 20 tps

    // ── Attribute modifier UUIDs ──────────────────────────────────────────────

    private static final UUID UUID_STRENGTH       = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120002");
    /**
     * Like UUID_STRENGTH above, each bonus has its own UUID, which is the key both applyModifier
     * and removeModifier use to find it. These values must therefore stay distinct.
     */
    private static final UUID UUID_ARMOR          = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120003");
    private static final UUID UUID_ARMOR_TOUGH    = UUID.fromString("1c3d4e5f-6789-4abc-def0-1234567890ab");
    private static final UUID UUID_HEALTH         = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120004");
    private static final UUID UUID_KNOCKBACK      = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120005");
    private static final UUID UUID_SPEED          = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120006");
    private static final UUID UUID_THRESHOLD      = UUID.fromString("cc154bdc-21f8-11ee-be56-0242ac120007");

    /**
     * Per-point gains are multiplied by the capped age in tick, while the two Base values apply
     * only once the age is above zero.
     */
    public KryptonianAgeAbility() {
        this.withProperty(MAX_AGE, 100)
            .withProperty(STRENGTH_GAIN,  0.01F)
            .withProperty(ARMOR_GAIN,     0.02F)
            .withProperty(ARMOR_TOUGHNESS_GAIN, 0.015F)
            .withProperty(HEALTH_GAIN,    0.05F)
            .withProperty(BASE_KNOCKBACK_RESISTANCE, 0.1F)
            .withProperty(KNOCKBACK_GAIN, 0.009F)
            .withProperty(SPEED_GAIN,     0.001F)
            .withProperty(BASE_DAMAGE_THRESHOLD, 5.0F)
            .withProperty(DAMAGE_THRESHOLD_GAIN, 0.25F);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (!enabled || entity.m_9236_().m_5776_()) return;
        // Age data is keyed by player UUID and needs the server, so other entities get no buffs.
        if (!(entity instanceof Player player)) return;

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        KryptonianSavedData data = KryptonianSavedData.get(server);
        UUID uuid = player.m_20148_();

        int age = data.getAge(uuid);
        int maxAge = entry.getProperty(MAX_AGE);
        // With age 130 and a Max_Age of 100, buffs use 100, and at age 0 every per-point bonus is
        // 0.
        int effectiveAge = Math.min(age, maxAge);

        // Grand total bonus scaled by effective (capped) age
        applyModifier(player, PalladiumAttributes.PUNCH_DAMAGE.get(), UUID_STRENGTH,   "kryptonian_age.strength",         effectiveAge * entry.getProperty(STRENGTH_GAIN));
        applyModifier(player, Attributes.f_22284_,                  UUID_ARMOR,                         "kryptonian_age.armor",            effectiveAge * entry.getProperty(ARMOR_GAIN));
        applyModifier(player, Attributes.f_22285_,         UUID_ARMOR_TOUGH,                   "kryptonian_age.armor_toughness",  effectiveAge * entry.getProperty(ARMOR_TOUGHNESS_GAIN));
        applyModifier(player, Attributes.f_22276_,         UUID_HEALTH,                        "kryptonian_age.health",           effectiveAge * entry.getProperty(HEALTH_GAIN));
        // Base flat knockback resistance boost on first gain, then scales with age
        double kbResist = effectiveAge > 0
                ? entry.getProperty(BASE_KNOCKBACK_RESISTANCE) + effectiveAge * entry.getProperty(KNOCKBACK_GAIN)
                : 0.0;
        // At age 0 knockback gets a 0 modifier rather than the base 0.1. At age 20 with the
        // defaults it is 0.1 + 0.18 = 0.28.
        applyModifier(player, Attributes.f_22278_,      UUID_KNOCKBACK,                     "kryptonian_age.knockback",        kbResist);
        applyModifier(player, Attributes.f_22279_,      UUID_SPEED,                         "kryptonian_age.speed",            effectiveAge * entry.getProperty(SPEED_GAIN));
        // Unlike the other bonuses, the threshold modifier is removed entirely at age 0 instead of
        // being set to 0. At age 40 it is 5.0 + 10.0 = 15.0.
        if (effectiveAge > 0) {
            double threshold = entry.getProperty(BASE_DAMAGE_THRESHOLD)
                             + effectiveAge * entry.getProperty(DAMAGE_THRESHOLD_GAIN);
            applyModifier(player, ModAttributes.DAMAGE_THRESHOLD.get(), UUID_THRESHOLD, "kryptonian_age.threshold", threshold);
        } else {
            removeModifier(player, ModAttributes.DAMAGE_THRESHOLD.get(), UUID_THRESHOLD);
        }

        // Advance age on new in-game day
        int currentDay = (int) ((player.m_9236_().m_46468_() / 24000L) & 0x7FFFFFFFL);
        // currentDay is the level's time value split into 24000-tick days and masked to a
        // non-negative int, so 50,000 gives day 2.
        int lastDay    = data.getLastDay(uuid);

        // One call adds at most one age, however many days have passed: lastDay 3 and currentDay 7
        // give age + 1 and a lastDay of 7. The buffs above already used the old age, so the new
        // value takes effect on the next tick.
        if (currentDay > lastDay) {
            data.setAge(uuid, age + 1);
            data.setLastDay(uuid, currentDay);
        } else if (currentDay < lastDay) {
            // World time went backwards — sync the day counter without advancing age
            data.setLastDay(uuid, currentDay);
        }

        // Notify the player once per new age level
        int lastNotified = data.getLastNotify(uuid);
        // Messages compare the age read at the top of this tick with the last notified age. An age
        // of 0 with a nonzero record resets the record, so later levels notify again.
        if (age == 0 && lastNotified != 0) {
            data.setLastNotify(uuid, 0);
        } else if (age > lastNotified && age < maxAge) {
            // Each new age below the cap sends one message, worded by how far the age is toward
            // maxAge, so age 30 of 100 gives the second stage.
            player.m_213846_(
                Component.m_237113_(getAgeLevelMessage(age, maxAge) + " [Output: " + age + "]")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
            );
            data.setLastNotify(uuid, age);
        } else if (age >= maxAge && lastNotified < maxAge) {
            // Once the age reaches maxAge, a single final message is sent and the record is set to
            // maxAge. After that neither branch fires again until the age drops.
            player.m_213846_(
                Component.m_237113_("THE YELLOW SUN HAS GIVEN ALL IT CAN. YOU STAND ABOVE THIS WORLD.")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)
            );
            data.setLastNotify(uuid, maxAge);
        }

        // Kingdom Come advancement: age >= 55 AND solar energy > 90000 for 1 hour
        if (player instanceof ServerPlayer sp) {
            Advancement kc = server.m_129889_()
                    .m_136041_(new ResourceLocation("dreyse_heroes", "kingdom_come"));
            // The counter is only touched while the advancement exists and is not yet done, and
            // once it is done this whole block is skipped.
            if (kc != null && !sp.m_8960_().m_135996_(kc).m_8193_()) {
                EnergyBar solarBar = holder.getEnergyBars().get("solar_energy");
                // A missing solar_energy bar counts as 0, so the threshold cannot be met.
                int solarEnergy = solarBar != null ? solarBar.get() : 0;
                int highTicks = data.getSolarHighTicks(uuid);

                // Both conditions must hold on consecutive ticks, because any tick failing either
                // one resets the counter to 0. 72,000 ticks therefore means an unbroken run.
                if (age >= KC_MIN_AGE && solarEnergy > KC_SOLAR_THRESHOLD) {
                    int newHighTicks = highTicks + 1;
                    data.setSolarHighTicks(uuid, newHighTicks);
                    if (newHighTicks >= KC_REQUIRED_TICKS) {
                        AdvancementProgress progress = sp.m_8960_().m_135996_(kc);
                        // Each criterion name from the progress is granted. The counter is not
                        // reset here, but the completion check above stops further counting.
                        for (String criterion : progress.m_8219_()) {
                            sp.m_8960_().m_135988_(kc, criterion);
                        }
                    }
                } else if (highTicks != 0) {
                    // Writes to the saved data only when the counter is nonzero.
                    data.setSolarHighTicks(uuid, 0);
                }
            }
        }
    }

    /**
     * Removes all seven bonuses by their UUIDs. Unlike tick, it runs on either side and for any
     * entity, and removeModifier does nothing where the attribute is absent.
     */
    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        removeModifier(entity, PalladiumAttributes.PUNCH_DAMAGE.get(), UUID_STRENGTH);
        removeModifier(entity, Attributes.f_22284_,                 UUID_ARMOR);
        removeModifier(entity, Attributes.f_22285_,        UUID_ARMOR_TOUGH);
        removeModifier(entity, Attributes.f_22276_,        UUID_HEALTH);
        removeModifier(entity, Attributes.f_22278_,     UUID_KNOCKBACK);
        removeModifier(entity, Attributes.f_22279_,     UUID_SPEED);
        removeModifier(entity, ModAttributes.DAMAGE_THRESHOLD.get(), UUID_THRESHOLD);
    }

    private static void applyModifier(LivingEntity entity, Attribute attribute, UUID uuid, String name, double value) {
        // Entities without this attribute are skipped.
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        // The old modifier under this UUID is dropped first so that the new value replaces it. The
        // value is added to the attribute's base.
        instance.m_22120_(uuid);
        instance.m_22118_(new AttributeModifier(uuid, name, value, AttributeModifier.Operation.ADDITION));
    }

    private static void removeModifier(LivingEntity entity, Attribute attribute, UUID uuid) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) instance.m_22120_(uuid);
    }

    private static String getAgeLevelMessage(int age, int maxAge) {
        // Picks one of five stages from the age as a fraction of maxAge, in steps of 0.2. tick
        // calls it only when the age is below maxAge.
        float fraction = (float) age / maxAge;
        if (fraction < 0.20f) return "The yellow sun burns deeper into your cells.";
        if (fraction < 0.40f) return "Your body is shedding its limits.";
        if (fraction < 0.60f) return "The weight of this world means nothing to you now.";
        if (fraction < 0.80f) return "Legends on Krypton spoke of power like this.";
        return "You tread the edge of something the old texts called Godhood.";
    }
}
