/*
 * Adds six fixed attribute bonuses to a player on every server tick while the ability is enabled,
 * and strips them in lastTick. The values come straight from the configured properties, with no
 * age or saved data involved. Its UUIDs differ from ViltrumiteAgeAbility's, so on a shared
 * attribute both modifiers stay present and add together; with all defaults at age 200, punch
 * damage gets 2.0 + 2.5 = 4.5 and max health gets 10 + 40 = 50.
 */
package org.soldevex.dreyse_heroes;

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
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Elite-tier passive for the Viltrumite race.
 * Applies flat attribute bonuses, independent of the ViltrumiteAgeAbility.
 */
public class ViltrumiteEliteAbility extends Ability {

    public static final PalladiumProperty<Float> STRENGTH_BONUS =
            new FloatProperty("Strength_Bonus").configurable("Flat punch damage bonus on top of age gains");

    public static final PalladiumProperty<Float> ARMOR_BONUS =
            new FloatProperty("Armor_Bonus").configurable("Flat armor bonus on top of age gains");

    public static final PalladiumProperty<Float> ARMOR_TOUGHNESS_BONUS =
            new FloatProperty("Armor_Toughness_Bonus").configurable("Flat armor toughness bonus on top of age gains");

    public static final PalladiumProperty<Float> HEALTH_BONUS =
            new FloatProperty("Health_Bonus").configurable("Flat max health bonus on top of age gains");

    /**
     * Added as it stands; together with ViltrumiteAgeAbility at age 200, the two knockback
     * modifiers sum to 1.0 + 0.8 = 1.8.
     */
    public static final PalladiumProperty<Float> KNOCKBACK_RESISTANCE_BONUS =
            new FloatProperty("Knockback_Resistance_Bonus").configurable("Flat knockback resistance bonus (0.0–1.0 total cap)");

    public static final PalladiumProperty<Float> SPEED_BONUS =
            new FloatProperty("Speed_Bonus").configurable("Flat movement speed bonus on top of age gains");

    /**
     * Each stat needs its own UUID, and tick and lastTick must use the same one; if two stats
     * shared a UUID, one stat's modifier would replace the other's.
     */
    private static final java.util.UUID UUID_STRENGTH    = java.util.UUID.fromString("bb375cde-42f9-11ee-cf67-0242ac120002");
    private static final java.util.UUID UUID_ARMOR       = java.util.UUID.fromString("bb375cde-42f9-11ee-cf67-0242ac120003");
    private static final java.util.UUID UUID_ARMOR_TOUGH = java.util.UUID.fromString("3e5f6071-8901-4cde-f012-3456789012cd");
    private static final java.util.UUID UUID_HEALTH      = java.util.UUID.fromString("bb375cde-42f9-11ee-cf67-0242ac120004");
    private static final java.util.UUID UUID_KNOCKBACK   = java.util.UUID.fromString("bb375cde-42f9-11ee-cf67-0242ac120005");
    private static final java.util.UUID UUID_SPEED       = java.util.UUID.fromString("bb375cde-42f9-11ee-cf67-0242ac120006");

    public ViltrumiteEliteAbility() {
        this.withProperty(STRENGTH_BONUS,             2.5F)
            .withProperty(ARMOR_BONUS,                6.0F)
            .withProperty(ARMOR_TOUGHNESS_BONUS,      4.0F)
            .withProperty(HEALTH_BONUS,               40.0F)
            .withProperty(KNOCKBACK_RESISTANCE_BONUS, 0.8F)
            .withProperty(SPEED_BONUS,                0.06F);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Uses the same gate as the age ability: the ability is enabled, the m_5776_ flag is false
        // and the entity is a Player; otherwise the existing modifiers are left as they are.
        if (enabled && !entity.m_9236_().m_5776_() && entity instanceof Player player) {
            // Rewritten on every tick from the entry's current property values, so a changed
            // config takes effect on the next tick without stacking.
            applyModifier(player, PalladiumAttributes.PUNCH_DAMAGE.get(),
                    UUID_STRENGTH, "viltrumite_elite.strength",
                    entry.getProperty(STRENGTH_BONUS));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22284_,
                    UUID_ARMOR, "viltrumite_elite.armor",
                    entry.getProperty(ARMOR_BONUS));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22285_,
                    UUID_ARMOR_TOUGH, "viltrumite_elite.armor_toughness",
                    entry.getProperty(ARMOR_TOUGHNESS_BONUS));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22276_,
                    UUID_HEALTH, "viltrumite_elite.health",
                    entry.getProperty(HEALTH_BONUS));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22278_,
                    UUID_KNOCKBACK, "viltrumite_elite.knockback",
                    entry.getProperty(KNOCKBACK_RESISTANCE_BONUS));

            applyModifier(player, net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                    UUID_SPEED, "viltrumite_elite.speed",
                    entry.getProperty(SPEED_BONUS));
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        removeModifier(entity, PalladiumAttributes.PUNCH_DAMAGE.get(),          UUID_STRENGTH);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22284_, UUID_ARMOR);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22285_, UUID_ARMOR_TOUGH);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22276_, UUID_HEALTH);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22278_, UUID_KNOCKBACK);
        removeModifier(entity, net.minecraft.world.entity.ai.attributes.Attributes.f_22279_, UUID_SPEED);
    }

    /**
     * Uses the same replace-by-UUID step as ViltrumiteAgeAbility: m_22120_ is called with the UUID
     * before m_22118_, so the attribute keeps one modifier per UUID. Entities that lack the
     * attribute are skipped.
     */
    private static void applyModifier(LivingEntity entity, Attribute attribute,
                                      java.util.UUID uuid, String name, double amount) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(uuid);
        instance.m_22118_(new AttributeModifier(uuid, name, amount, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Does nothing when the attribute is missing.
     */
    private static void removeModifier(LivingEntity entity, Attribute attribute, java.util.UUID uuid) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22120_(uuid);
        }
    }
}
