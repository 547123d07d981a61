/*
 * Builds a third-person flight pose from the player's flight handler and tilts the camera to
 * match. Both animate and computeCameraAngles read the flight animation value and do nothing when
 * it is 1 or less. Above that, they map the range 1 to 3 onto an eased progress t from 0 to 1. The
 * constructor registers the instance as a camera-angle listener, so each instance created adds one
 * more listener that sets roll.
 */
package org.soldevex.dreyse_heroes.client.animation;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.util.Easing;
import net.threetag.palladiumcore.event.ViewportEvents;

import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;

@OnlyIn(Dist.CLIENT)
public class HeroFlightAnimation extends HeroAnimation implements ViewportEvents.ComputeCameraAngles {

    public HeroFlightAnimation(int priority) {
        super(priority);
        ViewportEvents.COMPUTE_CAMERA_ANGLES.register(this);
    }

    /*
     * Third-person flight pose: body, head, arms and legs are eased in with the flight animation progress.
     * Leg wobble is reduced as the propulsion scale grows. With the heroic animation type the main arm is
     * raised straight up.
     */
    @Override
    public void animate(HeroAnimation.Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, HeroAnimation.FirstPersonContext firstPersonContext, float partialTicks) {
        // First-person contexts get no data, so first-person arm hooks receive nothing from this
        // animation.
        if (firstPersonContext.firstPerson()) {
            return;
        }

        // Players that do not implement HeroPlayerExtension get no pose.
        if (player instanceof HeroPlayerExtension ext) {
            HeroFlightHandler flight = ext.getHeroFlightHandler();
            float anim = flight.getFlightAnimation(partialTicks);
            if (anim <= 1.0F) return;

            // For example, anim 2 gives (2-1)/2 = 0.5, and anim 3 or more is clamped to 1.
            float t = Mth.m_14036_((anim - 1.0F) / 2.0F, 0.0F, 1.0F);
            float bodyPitch = flight.getBodyPitch(partialTicks);
            float bodyRoll  = flight.getBodyRoll(partialTicks);
            float limbPitch = flight.getLimbPitch(partialTicks);
            float limbRoll  = flight.getLimbRoll(partialTicks);
            float propScale = flight.getPropulsionScale(partialTicks);

            // The body takes the negated handler pitch and roll. Its offsets are the two products
            // 0.8*4 = 3.2 and -3.6*4 = -14.4.
            builder.get(PlayerModelPart.BODY)
                   .setXRotShortestDegrees(-bodyPitch)
                   .setZRotShortestDegrees(-bodyRoll)
                   .setY(0.80F * 4.0F)
                   .setY2(-3.60F * 4.0F)
                   .animate(Easing.INOUTCUBIC, t);

            // The head is pitched -90 degrees and keeps 15% of the body roll.
            builder.get(PlayerModelPart.HEAD)
                   .setXRotShortestDegrees(-90.0F)
                   .setYRotShortestDegrees(0.0F)
                   .setZRotShortestDegrees(bodyRoll * 0.15F)
                   .animate(Easing.INOUTCUBIC, t);

            // The arms mirror each other in Y (±17.5) and base Z (±5). Both add the same +20% of
            // limb roll, so they lean together.
            builder.get(PlayerModelPart.RIGHT_ARM)
                   .setXRotShortestDegrees(-limbPitch * 0.4F)
                   .setYRotShortestDegrees(17.5F)
                   .setZRotShortestDegrees(5.0F + limbRoll * 0.2F)
                   .animate(Easing.INOUTCUBIC, t);

            builder.get(PlayerModelPart.LEFT_ARM)
                   .setXRotShortestDegrees(-limbPitch * 0.4F)
                   .setYRotShortestDegrees(-17.5F)
                   .setZRotShortestDegrees(-5.0F + limbRoll * 0.2F)
                   .animate(Easing.INOUTCUBIC, t);

            // propScale blends leg wobble toward zero. With limbPitch 20: propScale 0 gives 5 + 5
            // = 10, 0.5 gives 7.5, and 1 leaves only the base 5.
            float legPitch = 5.0F + Mth.m_14179_(propScale, limbPitch * 0.25F, 0.0F);
            float legRoll  = Mth.m_14179_(propScale, limbRoll * 0.10F, 0.0F);

            builder.get(PlayerModelPart.RIGHT_LEG)
                   .setXRotShortestDegrees(legPitch)
                   .setYRotShortestDegrees(2.5F)
                   .setZRotShortestDegrees(2.5F + legRoll)
                   .animate(Easing.INOUTCUBIC, t);

            // Unlike the arms, the left leg subtracts legRoll, so the legs roll in opposite
            // directions.
            builder.get(PlayerModelPart.LEFT_LEG)
                   .setXRotShortestDegrees(legPitch)
                   .setYRotShortestDegrees(-2.5F)
                   .setZRotShortestDegrees(-2.5F - legRoll)
                   .animate(Easing.INOUTCUBIC, t);

            // The heroic override sets the main arm straight up after that arm's eased animate
            // call. It makes no animate call of its own.
            if (HeroFlightHandler.getAnimationType(player) == HeroFlightHandler.FlightAnimationType.HEROIC) {
                if (player.m_5737_() == HumanoidArm.RIGHT) {
                    builder.get(PlayerModelPart.RIGHT_ARM)
                        .setXRotShortestDegrees(-180.0F)
                        .setYRotShortestDegrees(0.0F)
                        .setZRotShortestDegrees(-15.0F);
                } else {
                    builder.get(PlayerModelPart.LEFT_ARM)
                        .setXRotShortestDegrees(-180.0F)
                        .setYRotShortestDegrees(0.0F)
                        .setZRotShortestDegrees(15.0F);
                }
            }
        }
    }

    @Override
    public void computeCameraAngles(GameRenderer gameRenderer, Camera camera, double partialTick, AtomicReference<Float> yaw, AtomicReference<Float> pitch, AtomicReference<Float> roll) {
        Minecraft mc = Minecraft.m_91087_();
        // If the local player is null or not a HeroPlayerExtension, the instanceof check fails and
        // the camera is left unchanged.
        if(!(mc.f_91074_ instanceof HeroPlayerExtension ext)) return;
        
        HeroFlightHandler flight = ext.getHeroFlightHandler();
        float anim = flight.getFlightAnimation((float) partialTick);
        if (anim <= 1.0F) return;

        float t = Mth.m_14036_((anim - 1.0F) / 2.0F, 0.0F, 1.0F);
        // Roll is the negated body roll times 0.10, eased by t. For example, a body roll of 30 at
        // t = 1 gives -3. Yaw and pitch are never written.
        roll.set(-flight.getBodyRoll((float) partialTick) * 0.10F * Easing.INOUTCUBIC.apply(t));
    }
}
