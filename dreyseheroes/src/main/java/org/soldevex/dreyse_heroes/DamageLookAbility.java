/*
 * On each enabled server tick, traces from the entity along its look up to RANGE and acts on the
 * entity it hits. If the target carries EXCLUDED_TAG it is skipped; otherwise it takes DAMAGE of
 * DAMAGE_TYPE, is set alight for FIRE_SECONDS and receives EFFECT. This repeats every tick while
 * enabled, so damage, fire and effect are reapplied each tick to whatever is in view. damageSource
 * turns the configured type id into a DamageSource.
 */
package org.soldevex.dreyse_heroes;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

public class DamageLookAbility extends Ability {
    public static final PalladiumProperty<Float> DAMAGE =
            new FloatProperty("damage")
                    .configurable("The amount of damage the ability does");
    public static final PalladiumProperty<String> DAMAGE_TYPE =
            new StringProperty("damage_type")
                    .configurable("The damage type id (e.g. minecraft:player_attack)");
    public static final PalladiumProperty<String> EFFECT =
            new StringProperty("effect")
                    .configurable("Mob effect id applied to the target, or 'null'");
    public static final PalladiumProperty<Float> FIRE_SECONDS =
            new FloatProperty("fire_seconds")
                    .configurable("How many seconds the target is set on fire");
    public static final PalladiumProperty<Integer> POTION_SECONDS =
            new IntegerProperty("potion_seconds")
                    .configurable("Duration of the effect, in seconds");
    public static final PalladiumProperty<Integer> POTION_AMPLIFIER =
            new IntegerProperty("potion_amplifier")
                    .configurable("Effect level (amplifier)");
    public static final PalladiumProperty<Boolean> HIDE_PARTICLES =
            new BooleanProperty("hide_particles")
                    .configurable("If the effect's particles should be hidden");
    public static final PalladiumProperty<Float> RANGE =
            new FloatProperty("range")
                    .configurable("The max raycast distance");
    public static final PalladiumProperty<String> EXCLUDED_TAG =
            new StringProperty("excluded_tag")
                    .configurable("Entities with this scoreboard tag are not damaged");

    /**
     * With these defaults a hit does nothing: damage 0, fire 0 and effect "null" all skip their
     * steps until the power's configuration sets them.
     */
    public DamageLookAbility() {
        this.withProperty(DAMAGE, 0.0F)
                .withProperty(DAMAGE_TYPE, "minecraft:player_attack")
                .withProperty(EFFECT, "null")
                .withProperty(FIRE_SECONDS, 0.0F)
                .withProperty(POTION_SECONDS, 0)
                .withProperty(POTION_AMPLIFIER, 0)
                .withProperty(HIDE_PARTICLES, false)
                .withProperty(RANGE, 0.0F)
                .withProperty(EXCLUDED_TAG, "damage_excluded_tag");
    }

    @Override
    public void tick(LivingEntity livingEntity, AbilityInstance abilityInstance, IPowerHolder holder, boolean enabled) {
        if (!enabled) {
            return;
        } else if (livingEntity.m_9236_() instanceof ServerLevel serverLevel) {
            // Null when the trace hits no entity, and then the tick does nothing.
            Entity entity = LookRayTrace.traceEntity(livingEntity, abilityInstance.getProperty(RANGE));
            if (entity == null) {
                return;
            } else {
                String excludedTag = abilityInstance.getProperty(EXCLUDED_TAG);
                // Checks the target's own scoreboard tags; a null property turns the check off.
                if (excludedTag != null && entity.m_19880_().contains(excludedTag)) {
                    return;
                } else {
                    float damage = abilityInstance.getProperty(DAMAGE);
                    // Zero or negative damage skips the hurt call, so fire or an effect can be
                    // applied without damage.
                    if (damage > 0.0F) {
                        entity.m_6469_(damageSource(serverLevel, livingEntity, abilityInstance.getProperty(DAMAGE_TYPE)), damage);
                    }

                    // intValue truncates toward zero, so 2.9 seconds burns for 2 and any value
                    // below 1 sets no fire.
                    int fireSeconds = abilityInstance.getProperty(FIRE_SECONDS).intValue();
                    if (fireSeconds > 0) {
                        entity.m_20254_(fireSeconds);
                    }

                    String effectId = abilityInstance.getProperty(EFFECT);
                    // The literal string "null" means no effect. An id that fails to parse or
                    // gives no registry entry is skipped as well, and non-living targets never
                    // receive effects.
                    if (effectId != null && !effectId.equals("null") && entity instanceof LivingEntity le) {
                        ResourceLocation rl = ResourceLocation.m_135820_(effectId);
                        MobEffect effect = rl != null ? BuiltInRegistries.f_256974_.m_7745_(rl) : null;
                        if (effect != null) {
                            boolean hide = abilityInstance.getProperty(HIDE_PARTICLES);
                            // Seconds become ticks at 20 per second, so 5 gives 100 ticks. With
                            // hide_particles true, the ambient flag is on and the visible flag is
                            // off; false gives the reverse.
                            le.m_7292_(new MobEffectInstance(
                                    effect,
                                    abilityInstance.getProperty(POTION_SECONDS) * 20,
                                    abilityInstance.getProperty(POTION_AMPLIFIER),
                                    hide,
                                    !hide
                            ));
                        }
                    }
                    return;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Parses the id, then looks it up among the level's registered damage types; a type that is
     * found is used with the source entity as both the causing and the direct entity.
     */
    private static DamageSource damageSource(ServerLevel level, LivingEntity source, String typeId) {
        ResourceLocation rl = ResourceLocation.m_135820_(typeId);
        if (rl != null) {
            ResourceKey<DamageType> key = ResourceKey.m_135785_(Registries.f_268580_, rl);
            Optional<Holder.Reference<DamageType>> holder =
                    level.m_9598_()
                            .m_175515_(Registries.f_268580_)
                            .m_203636_(key);
            if (holder.isPresent()) {
                return new DamageSource(holder.get(), source, source);
            }
        }

        // unknown or unparsable damage type id falls back to a mob attack
        return level.m_269111_().m_269333_(source);
    }
}
