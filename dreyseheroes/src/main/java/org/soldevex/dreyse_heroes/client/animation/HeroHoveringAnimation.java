/*
 * Poses the arms and legs for hovering, scaled by the flight handler's hovering value interpolated
 * between ticks. Only third-person models of players with the hero extension are changed.
 */
package org.soldevex.dreyse_heroes.client.animation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.util.Easing;

import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;

/**
 * Hovering pose: while the hovering value is up, the arms drift slightly out and the legs
 * hang loosely with a slow sway. Flight, applied later, takes over the arms.
 */
@OnlyIn(Dist.CLIENT)
public class HeroHoveringAnimation extends HeroAnimation {

    public HeroHoveringAnimation(int priority) {
        super(priority);
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPersonContext, float partialTicks) {
        // First-person arms keep their normal pose.
        if (firstPersonContext.firstPerson()) {
            return;
        }
        if (!(player instanceof HeroPlayerExtension ext)) {
            return;
        }

        HeroFlightHandler flight = ext.getHeroFlightHandler();
        // The value is clamped to 0–1. At 0 nothing is written, so the parts keep their current
        // pose.
        float t = Mth.m_14036_(flight.getHoveringAnimation(partialTicks), 0.0F, 1.0F);
        if (t <= 0.0F) return;

        // The sway is ±4 degrees with one cycle about every 63 ticks. The left and right sides
        // take it with opposite signs, so the limbs swing against each other.
        float sway = Mth.m_14031_(builder.getAgeInTicks() * 0.1F) * 4.0F;

        // Each part turns the short way from its current angle by the INOUTCUBIC-eased t; at t 0.5
        // it is halfway there.
        builder.get(PlayerModelPart.RIGHT_ARM)
                .setXRotShortestDegrees(-5F + sway)
                .setZRotShortestDegrees(10F)
                .animate(Easing.INOUTCUBIC, t);
        builder.get(PlayerModelPart.LEFT_ARM)
                .setXRotShortestDegrees(-5F - sway)
                .setZRotShortestDegrees(-10F)
                .animate(Easing.INOUTCUBIC, t);
        builder.get(PlayerModelPart.RIGHT_LEG)
                .setXRotShortestDegrees(8F + sway)
                .setZRotShortestDegrees(4F)
                .animate(Easing.INOUTCUBIC, t);
        builder.get(PlayerModelPart.LEFT_LEG)
                .setXRotShortestDegrees(2F - sway)
                .setZRotShortestDegrees(-4F)
                .animate(Easing.INOUTCUBIC, t);
    }
}
