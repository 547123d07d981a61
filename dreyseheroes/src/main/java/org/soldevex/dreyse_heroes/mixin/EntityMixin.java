/*
 * Redirects one push call inside Entity's m_7334_ so that a non-player entity cannot shove a
 * player whose DAMAGE_THRESHOLD attribute value is above zero.
 */
package org.soldevex.dreyse_heroes.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.soldevex.dreyse_heroes.ModAttributes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Entity.class)
public class EntityMixin {

    /**
     * Skips the push a non-player entity applies to a player while that
     * player's damage threshold is above zero.
     */
    @Redirect(method = "m_7334_(Lnet/minecraft/world/entity/Entity;)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/Entity;m_5997_(DDD)V", ordinal = 1))
    private void dreyse$preventMobPushOnPoweredPlayer(Entity pushee, double dx, double dy, double dz) {
        Entity self = (Entity) (Object) this;
        // Only a non-player pusher acting on a player is filtered, so player-on-player pushes and
        // pushes onto mobs always go through.
        if (!(self instanceof Player) && pushee instanceof Player player) {
            // m_21133_ is read only after m_22171_ reports the attribute, and a value of 0 or
            // below still lets the push happen.
            if (player.m_21204_().m_22171_(ModAttributes.DAMAGE_THRESHOLD.get())
                    && player.m_21133_(ModAttributes.DAMAGE_THRESHOLD.get()) > 0) return;
        }
        // This call runs the original m_5997_ with unchanged arguments, and ordinal = 1 limits the
        // redirect to the second such call in m_7334_.
        pushee.m_5997_(dx, dy, dz);
    }
}
