/*
 * Adds activeSpinSpeed degrees to the local player's yaw after each client player tick. Each call
 * to init registers one more listener.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.event.events.common.TickEvent;

import net.minecraft.client.Minecraft;

public class DcuSpinClientHandler {

    public static void init() {
        TickEvent.PLAYER_POST.register(player -> {
            if (player == null) return;
            if (!player.m_9236_().m_5776_()) return;

            float spinSpeed = DcuSpinAbility.activeSpinSpeed;
            if (spinSpeed == 0f) return;

            // Only rotate the local player
            if (Minecraft.m_91087_().f_91074_ != player) return;

            float currentYaw = player.m_146908_();
            float newYaw = currentYaw + spinSpeed;

            // The same new yaw also goes into the two fields below. For example, yaw 10 at speed
            // 55 becomes 65.
            player.m_146922_(newYaw);
            player.f_20883_ = newYaw;
            player.f_20885_ = newYaw;
        });
    }
}
