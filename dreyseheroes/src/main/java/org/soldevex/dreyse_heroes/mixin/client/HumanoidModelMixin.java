package org.soldevex.dreyse_heroes.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.soldevex.dreyse_heroes.FreezeAbility;
import org.soldevex.dreyse_heroes.client.animation.HeroAnimationRegistry;
import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands a player's model to {@link HeroAnimationRegistry} in setupAnim: the parts start from their
 * initial pose (so last frame's hero poses don't linger), and after the vanilla pose the hero
 * animations are applied, or the model is frozen for an entity the freeze ability holds.
 * PlayerModel copies its overlay layers from the animated parts after this.
 */
@Mixin(HumanoidModel.class)
public abstract class HumanoidModelMixin {

    @Shadow
    protected abstract Iterable<ModelPart> m_5607_();

    @Shadow
    protected abstract Iterable<ModelPart> m_5608_();

    /**
     * Runs at HEAD of setupAnim. Only player models are reset, so other humanoid models keep their
     * poses.
     */
    @Inject(method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("HEAD"))
    private void dreyse$resetPoses(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo ci) {
        if (entity instanceof AbstractClientPlayer) {
            HeroAnimationRegistry.resetPoses(m_5607_(), m_5608_());
        }
    }

    @Inject(method = "m_6973_(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void dreyse$applyHeroAnimations(LivingEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch, CallbackInfo ci) {
        // SKIP_ANIMATIONS is set while a first-person arm renders, so the hand gets no
        // third-person hero poses.
        if (HeroAnimationRegistry.SKIP_ANIMATIONS || !(entity instanceof AbstractClientPlayer player)) return;
        // The vanilla inputs are cached before the freeze return, so they are current for this
        // frame in either case.
        HeroAnimationRegistry.cachedLimbSwing = limbSwing;
        HeroAnimationRegistry.cachedLimbSwingAmount = limbSwingAmount;
        HeroAnimationRegistry.cachedAgeInTicks = ageInTicks;
        HeroAnimationRegistry.cachedNetHeadYaw = netHeadYaw;
        HeroAnimationRegistry.cachedHeadPitch = headPitch;

        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;
        // Frozen entities skip both the walk-cycle freeze and every hero animation.
        if (FreezeAbility.FROZEN_IDS.contains(player.m_19879_())) {
            HeroAnimationRegistry.freezeModel(model);
            return;
        }
        // Airborne hero (the same test PlayerMixin uses for the standing pose): no walk cycle.
        if (player instanceof HeroPlayerExtension ext) {
            HeroFlightHandler flight = ext.getHeroFlightHandler();
            // setupAnim gets no partial tick, so it is read from the client here.
            float partialTicks = Minecraft.m_91087_().m_91296_();
            if (flight.getHoveringAnimation(partialTicks) > 0
                    || flight.getLevitationAnimation(partialTicks) > 0
                    || flight.getFlightAnimation(partialTicks) > 0) {
                // Any non-zero value, even while fading out, stops the walk cycle.
                HeroAnimationRegistry.freezeWalkCycle(model);
            }
        }
        HeroAnimationRegistry.applyAnimations(model, player);
    }
}
