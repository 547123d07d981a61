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

/**
 * Hero flight animation — body, head and arm tilting while flying, plus a slight camera roll.
 * HEROIC type: the main arm is raised straight up.
 */
@OnlyIn(Dist.CLIENT)
public class HeroFlightAnimation extends HeroAnimation implements ViewportEvents.ComputeCameraAngles {

    /** Duration of a barrel roll spin. */
    private static final float ROLL_SPIN_TIME = 0.55F;

    /**
     * Every instance adds its own camera listener, so constructing this twice doubles the camera
     * roll handling.
     */
    public HeroFlightAnimation(int priority) {
        super(priority);
        ViewportEvents.COMPUTE_CAMERA_ANGLES.register(this);
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPersonContext, float partialTicks) {
        // Flight is drawn only in third person. First-person arms are left to the other
        // animations.
        if (firstPersonContext.firstPerson()) {
            return;
        }
        if (!(player instanceof HeroPlayerExtension ext)) {
            return;
        }

        HeroFlightHandler flight = ext.getHeroFlightHandler();
        float anim = flight.getFlightAnimation(partialTicks);
        // Nothing happens until the flight value passes 1; the pose then ramps in over the next 2 units.
        if (anim <= 1.0F) return;
        // (anim - 1) / 2 gives the ramp. anim 2 gives t = 0.5, and anim 3 gives t = 1.
        float t = Mth.m_14036_((anim - 1.0F) / 2.0F, 0.0F, 1.0F);

        float bodyPitch = flight.getBodyPitch(partialTicks);
        float bodyRoll = flight.getBodyRoll(partialTicks);
        float limbPitch = flight.getLimbPitch(partialTicks);
        float limbRoll = flight.getLimbRoll(partialTicks);

        // The absolute value makes climbing and diving shift the body equally. At 90° pitch this
        // is 1, giving Y 3.2 and Y2 -14.4.
        float pitchSin = (float) Math.abs(Math.sin(Math.toRadians(bodyPitch)));

        // Barrel roll: a full 360° spin around the Z axis, eased so it
        // accelerates and decelerates, on top of the normal bank/pitch tilt.
        float spinDegrees = 0F;
        if (flight.isRolling()) {
            // Progress reaches 1 once roll time hits ROLL_SPIN_TIME. A roll time of 0.275 gives
            // progress 0.5, and smoothstep(0.5) = 0.5, which is a 180° spin.
            float progress = Math.min(1.0F, flight.getRollTime(partialTicks) / ROLL_SPIN_TIME);
            // Smoothstep: slow at both ends and fast in the middle.
            float easedProgress = progress * progress * (3.0F - 2.0F * progress);
            // getRollDirection's sign picks the spin direction.
            spinDegrees = flight.getRollDirection() * 360.0F * (easedProgress - Mth.m_14143_(progress));
        }

        PartAnimationData body = builder.get(PlayerModelPart.BODY)
                .setXRotShortestDegrees(-bodyPitch)
                .setY(3.2F * pitchSin)
                .setY2(-14.4F * pitchSin);
        // spinDegrees is exactly 0 outside a roll, so the shortest-angle setter is used whenever
        // no roll is running.
        if (spinDegrees != 0F) {
            // Combine the barrel-roll spin with the normal bank angle.
            body.setZRotDegrees(-bodyRoll + spinDegrees);
        } else {
            body.setZRotShortestDegrees(-bodyRoll);
        }
        // The body eases in with the same t as head and arms, so all parts reach the full pose
        // together.
        body.animate(Easing.INOUTCUBIC, t);

        //Head tilt
        builder.get(PlayerModelPart.HEAD)
                .setXRotShortestDegrees(-90F)
                .setYRotShortestDegrees(0F)
                .setZRotShortestDegrees(bodyRoll * 0.15F)
                .animate(Easing.INOUTCUBIC, t);

        // Arms follow the limb pitch and roll
        builder.get(PlayerModelPart.RIGHT_ARM)
                .setXRotShortestDegrees(-limbPitch * 0.4F)
                .setYRotShortestDegrees(17.5F)
                .setZRotShortestDegrees(5F + limbRoll * 0.2F)
                .animate(Easing.INOUTCUBIC, t);
        builder.get(PlayerModelPart.LEFT_ARM)
                .setXRotShortestDegrees(-limbPitch * 0.4F)
                .setYRotShortestDegrees(-17.5F)
                .setZRotShortestDegrees(-5F + limbRoll * 0.2F)
                .animate(Easing.INOUTCUBIC, t);

        // ---- HEROIC: main arm raised ----
        if (HeroFlightHandler.getAnimationType(player) == HeroFlightHandler.FlightAnimationType.HEROIC) {
            // HEROIC overwrites the rotations already set on the main arm in the same builder. The
            // other arm keeps the tilt set above. Z is mirrored: -15 on the right arm, 15 on the
            // left.
            if (player.m_5737_() == HumanoidArm.RIGHT) {
                builder.get(PlayerModelPart.RIGHT_ARM)
                        .setXRotShortestDegrees(-180F)
                        .setYRotShortestDegrees(0F)
                        .setZRotShortestDegrees(-15F);
            } else {
                builder.get(PlayerModelPart.LEFT_ARM)
                        .setXRotShortestDegrees(-180F)
                        .setYRotShortestDegrees(0F)
                        .setZRotShortestDegrees(15F);
            }
        }
    }

    @Override
    public void computeCameraAngles(GameRenderer gameRenderer, Camera camera, double partialTick, AtomicReference<Float> yaw, AtomicReference<Float> pitch, AtomicReference<Float> roll) {
        Minecraft mc = Minecraft.m_91087_();
        // If mc.f_91074_ is not a HeroPlayerExtension, roll is left untouched.
        if (!(mc.f_91074_ instanceof HeroPlayerExtension ext)) {
            return;
        }
        HeroFlightHandler flight = ext.getHeroFlightHandler();
        float anim = flight.getFlightAnimation((float) partialTick);
        // Same delay and ramp as the body animation.
        if (anim <= 1.0F) return;
        float t = Mth.m_14036_((anim - 1.0F) / 2.0F, 0.0F, 1.0F);
        // Camera roll is a tenth of the body roll, negated. A 40° bank gives -4°, scaled by the
        // eased t.
        roll.set(-flight.getBodyRoll((float) partialTick) * 0.1F * Easing.INOUTCUBIC.apply(t));
    }
}
