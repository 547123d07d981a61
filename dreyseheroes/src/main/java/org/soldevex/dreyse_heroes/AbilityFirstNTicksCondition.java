/*
 * Defines a Palladium condition that stays true while a referenced ability's enabled-tick count is
 * at or below a configured limit. The nested serializer turns JSON into an ability reference and a
 * tick limit, and `active` resolves that reference against the context's entity and power holder
 * on every check.
 */
package org.soldevex.dreyse_heroes;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.condition.AbilityEnabledCondition;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Returns true while the ability has been enabled for ≤ N ticks (default 10).
 * Mirrors palladium:ability_first_tick behavior but holds true for a configurable window.
 */
public class AbilityFirstNTicksCondition extends Condition {

    public static final PalladiumProperty<Integer> TICKS = new IntegerProperty("ticks")
            .configurable("Number of ticks from ability enable to return true (default 10)");

    private final AbilityReference ability;
    private final int ticks;

    public AbilityFirstNTicksCondition(AbilityReference ability, int ticks) {
        this.ability = ability;
        this.ticks = ticks;
    }

    @Override
    public boolean active(DataContext context) {
        LivingEntity entity = context.getLivingEntity();
        IPowerHolder holder = context.getPowerHolder();

        // Without a living entity there is nothing to look the ability up on, so the condition is
        // false rather than erroring.
        if (entity == null) return false;

        AbilityInstance dep = this.ability.getEntry(entity, holder);

        // An ability reference that does not resolve for this entity and holder counts as not
        // active.
        if (dep == null) return false;

        // The window is inclusive: with ticks = 10, enabled-tick values 0 through 10 return true
        // and 11 returns false.
        return dep.getEnabledTicks() <= this.ticks;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ModConditions.ABILITY_FIRST_N_TICKS.get();
    }

    public static class Serializer extends ConditionSerializer {

        public Serializer() {
            // Power defaults to null, and `make` uses that null to decide whether the ability
            // string alone is enough to build the reference.
            this.withProperty(AbilityEnabledCondition.Serializer.POWER, null);
            this.withProperty(AbilityEnabledCondition.Serializer.ABILITY, "ability_id");
            this.withProperty(TICKS, 10);
        }

        @Override
        public Condition make(JsonObject json) {
            AbilityReference abilityReference = AbilityReference.fromString(this.getProperty(json, AbilityEnabledCondition.Serializer.ABILITY));
            // When a power is given, the reference is rebuilt from the power plus the ability id,
            // replacing the one parsed from the ability string alone.
            if (this.getProperty(json, AbilityEnabledCondition.Serializer.POWER) != null) {
                abilityReference = new AbilityReference(this.getProperty(json, AbilityEnabledCondition.Serializer.POWER), this.getProperty(json, AbilityEnabledCondition.Serializer.ABILITY));
            }
            // The limit is read straight from the JSON key "ticks", falling back to 10 when the
            // key is absent.
            int ticks = GsonHelper.m_13824_(json, "ticks", 10);
            return new AbilityFirstNTicksCondition(abilityReference, ticks);
        }

        @Override
        public String getDocumentationDescription() {
            return "Returns true while the ability's enabled tick count is <= 'ticks' (default 10). " +
                    "Mirrors palladium:ability_first_tick but holds true for a configurable number of ticks.";
        }
    }
}
