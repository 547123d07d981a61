/*
 * Hooks two points of the player renderer so that HeroAnimationRegistry can pose the model. At the
 * tail of the body-rotation setup, the registry turns the pose stack, and its result is stored per
 * player in LAST_FLIGHT_BODY. The first-person arm render is bracketed by two hooks. The HEAD hook
 * applies the arm animation and sets the shared static SKIP_ANIMATIONS flag, and the RETURN hook
 * clears it. While the flag is set, the rotation hook does nothing.
 */
package org.soldevex.dreyse_heroes.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;

import org.soldevex.dreyse_heroes.client.animation.HeroAnimationRegistry;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands the player renderer's body rotation and the first-person arms to {@link HeroAnimationRegistry}.
 */
@Mixin(PlayerRenderer.class)
public abstract class PlayerRendererMixin {

    /** After the vanilla body rotations: the BODY animation data turns the whole model. */
    @Inject(method = "m_7523_(Lnet/minecraft/client/player/AbstractClientPlayer;Lcom/mojang/blaze3d/vertex/PoseStack;FFF)V", at = @At("TAIL"))
    private void dreyse$setupRotations(AbstractClientPlayer player, PoseStack poseStack, float ageInTicks,
            float rotationYaw, float partialTicks, CallbackInfo ci) {
        // The flag is set only between the two first-person arm hooks below, so during an arm
        // render no body rotation is applied and the player's LAST_FLIGHT_BODY entry keeps its
        // previous value.
        if (HeroAnimationRegistry.SKIP_ANIMATIONS) return;
        // The registry both moves the pose stack and returns a value, which replaces this player's
        // entry under player.m_20148_() on each rendered frame.
        HeroAnimationRegistry.LAST_FLIGHT_BODY.put(player.m_20148_(),
                HeroAnimationRegistry.setupRotations((PlayerRenderer) (Object) this, player, poseStack, partialTicks));
    }

    /**
     * A first-person arm: its animation data moves the pose stack, and the model's setupAnim inside
     * renderHand skips the third-person hero poses.
     */
    @Inject(method = "m_117775_(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;)V", at = @At("HEAD"))
    private void dreyse$firstPersonArm(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            AbstractClientPlayer player, ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        HumanoidModel<?> model = ((PlayerRenderer) (Object) this).m_7200_();
        // The last argument is true only when the arm being drawn is the very ModelPart instance
        // held in model.f_102811_ (a reference comparison), so the registry is told which of the
        // two arms it is posing.
        HeroAnimationRegistry.applyFirstPersonAnimations(poseStack, player, model, arm == model.f_102811_);
        // This is set after the animation call, so the registry runs that call with the flag still
        // false, while every setup that happens inside the arm render sees it as true.
        HeroAnimationRegistry.SKIP_ANIMATIONS = true;
    }

    /**
     * This must target the same method descriptor as the HEAD hook, or the flag would be set and
     * never cleared.
     */
    @Inject(method = "m_117775_(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/model/geom/ModelPart;Lnet/minecraft/client/model/geom/ModelPart;)V", at = @At("RETURN"))
    private void dreyse$firstPersonArmDone(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            AbstractClientPlayer player, ModelPart arm, ModelPart sleeve, CallbackInfo ci) {
        // Clearing the flag lets the next third-person render of any player apply its body
        // rotation again.
        HeroAnimationRegistry.SKIP_ANIMATIONS = false;
    }
}
