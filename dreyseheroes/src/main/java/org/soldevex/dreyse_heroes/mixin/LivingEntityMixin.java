/*
 * Hooks LivingEntity's damage method m_6469_ twice. At HEAD it first notifies damage reaction
 * sound abilities of every attempt. It then cancels any hit no larger than the entity's
 * DAMAGE_THRESHOLD, unless the source carries the bypass tag. At RETURN, when the method reports
 * true, it triggers the damage flash particle abilities of a living attacker.
 */
package org.soldevex.dreyse_heroes.mixin;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.soldevex.dreyse_heroes.DamageFlashParticleAbility;
import org.soldevex.dreyse_heroes.DamageReactionSoundAbility;
import org.soldevex.dreyse_heroes.ModAttributes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public class LivingEntityMixin {

    @Inject(method = "m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("HEAD"), cancellable = true)
    private void dreyse$damageThreshold(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Both hooks return early when m_5776_ on the level is true, so this logic only runs where
        // that check is false.
        if (self.m_9236_().m_5776_()) return;

        // Notify damage reaction abilities of every attempt, before the threshold can cancel it
        for (AbilityInstance instance : AbilityUtil.getInstances(self)) {
            // Sound abilities are notified whether or not the instance is enabled, unlike the
            // flash loop below, which checks isEnabled.
            if (instance.getConfiguration().getAbility() instanceof DamageReactionSoundAbility) {
                DamageReactionSoundAbility.onDamageAttempt(self, source, instance);
            }
        }

        // Sources tagged with DamageTypeTags.f_268738_ skip the threshold entirely, although the
        // sound abilities have already been notified above.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return;
        if (!self.m_21204_().m_22171_(ModAttributes.DAMAGE_THRESHOLD.get())) return;

        // A threshold of zero or less disables the protection
        double threshold = self.m_21133_(ModAttributes.DAMAGE_THRESHOLD.get());
        if (threshold <= 0) return;

        // The comparison is inclusive. With a threshold of 4.0, a 4.0 hit is cancelled, while a
        // 4.5 hit passes at its full amount because nothing is subtracted from it.
        if (amount <= (float) threshold) {
            cir.setReturnValue(false);
            cir.cancel();
        }
    }

    @Inject(method = "m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("RETURN"))
    private void dreyse$flashOnDamageDealt(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir) {
        // A false result from m_6469_ means no flash, so both cancelled hits and hits the method
        // rejected produce nothing.
        if (!cir.getReturnValue()) return;

        LivingEntity target = (LivingEntity) (Object) this;
        if (target.m_9236_().m_5776_()) return;

        Entity attackerEntity = source.m_7640_();
        if (!(attackerEntity instanceof LivingEntity attacker)) return;
        // Only hits dealt directly by the attacker, not through another entity
        if (source.m_7639_() != attackerEntity) return;

        for (AbilityInstance instance : AbilityUtil.getInstances(attacker)) {
            // The particles come from the attacker's abilities, not the target's, and each enabled
            // DamageFlashParticleAbility instance fires once per landed hit.
            if (instance.isEnabled() && instance.getConfiguration().getAbility() instanceof DamageFlashParticleAbility) {
                DamageFlashParticleAbility.onDamageDealt(attacker, source, instance);
            }
        }
    }
}
