/*
 * A client-only hero animation that stores only the priority it is given. Its animate hook adds no
 * data to the builder, so it gives nothing to any iteration over part data.
 */
package org.soldevex.dreyse_heroes.client.animation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HeroLevitationAnimation extends HeroAnimation {

    public HeroLevitationAnimation(int priority) {
        super(priority);
    }

    // Levitation currently applies no pose.
    @Override
    public void animate(HeroAnimation.Builder builder, AbstractClientPlayer player, HumanoidModel<?> model, HeroAnimation.FirstPersonContext firstPersonContext, float partialTicks) {

    }
}
