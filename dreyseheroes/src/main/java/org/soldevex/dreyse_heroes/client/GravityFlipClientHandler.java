/*
 * Each client tick, while the local player's id is in GravityFlipAbility.FLIPPED_IDS, the camera
 * is held at front third person. The view saved on the first flipped tick is restored when the
 * flip ends or the player is gone.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientTickEvent;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;

import org.soldevex.dreyse_heroes.GravityFlipAbility;

public class GravityFlipClientHandler {

    private static CameraType savedCamera = null;

    public static void init() {
        // Forces front third-person view while flipped, restoring the previous view afterwards
        ClientTickEvent.CLIENT_POST.register((Minecraft mc) -> {
            // With no player, any saved view is restored and cleared so that it does not carry
            // over.
            if (mc.f_91074_ == null) {
                if (savedCamera != null) mc.f_91066_.m_92157_(savedCamera);
                savedCamera = null;
                return;
            }
            boolean flipped = GravityFlipAbility.FLIPPED_IDS.contains(mc.f_91074_.m_19879_());
            if (flipped) {
                // The view is saved only on the first flipped tick, so the forced view never
                // overwrites the original.
                if (savedCamera == null) savedCamera = mc.f_91066_.m_92176_();
                if (mc.f_91066_.m_92176_() != CameraType.THIRD_PERSON_FRONT)
                    mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            } else if (savedCamera != null) {
                mc.f_91066_.m_92157_(savedCamera);
                savedCamera = null;
            }
        });
    }
}
