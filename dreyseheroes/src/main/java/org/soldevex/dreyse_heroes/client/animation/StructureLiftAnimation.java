/*
 * Raises both arms overhead while a structure lift is in progress, reading the player's lift
 * progress from the client handler by UUID. The context is never checked, so the pose shows in
 * both first and third person.
 */
package org.soldevex.dreyse_heroes.client.animation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.util.Easing;

import org.soldevex.dreyse_heroes.client.StructureLiftClientHandler;

/**
 * Arm pose animation for Structure Lift — rotates both arms upward when lifting.
 */
@OnlyIn(Dist.CLIENT)
public class StructureLiftAnimation extends HeroAnimation {

    public StructureLiftAnimation(int priority) {
        super(priority);
    }

    @Override
    public void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, FirstPersonContext firstPersonContext, float partialTicks) {
        float progress = StructureLiftClientHandler.getLiftProgress(player.m_20148_());
        // A progress at or below 0.001 writes nothing, so tiny leftover values don't move the
        // arms.
        if (progress <= 0.001F) {
            return;
        }

        // Both arms rotate upward (like holding a heavy object above head)
        builder.get(PlayerModelPart.RIGHT_ARM)
                .setXRotShortestDegrees(-170F)
                .setYRotShortestDegrees(10F)
                .setZRotShortestDegrees(-8F)
                .animate(Easing.INOUTCUBIC, progress);

        // Mirrors the right arm: X is the same, while the Y and Z signs are flipped.
        builder.get(PlayerModelPart.LEFT_ARM)
                .setXRotShortestDegrees(-170F)
                .setYRotShortestDegrees(-10F)
                .setZRotShortestDegrees(8F)
                .animate(Easing.INOUTCUBIC, progress);
    }
}
