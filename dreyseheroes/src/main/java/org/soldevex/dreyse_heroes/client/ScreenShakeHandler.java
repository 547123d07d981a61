/*
 * Shakes the camera according to a single trauma value between 0 and 1. addTrauma raises it, each
 * client tick shrinks it by 15 percent, and while it is positive the camera-angle event adds
 * random yaw and pitch offsets scaled by maxAngle and trauma. init must run once to register both
 * listeners.
 */
package org.soldevex.dreyse_heroes.client;

import dev.architectury.event.events.client.ClientTickEvent;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladiumcore.event.ViewportEvents;

@OnlyIn(Dist.CLIENT)
public class ScreenShakeHandler {

    private static float trauma = 0.0f;
    private static float maxAngle = 5.0f;

    public static void init() {
        ClientTickEvent.CLIENT_POST.register(client -> {
            if (trauma > 0) {
                // Decay is multiplicative (1.0, 0.85, 0.7225...), so the shake fades out gradually
                // instead of stopping at once.
                trauma *= 0.85f;
            }
        });

        ViewportEvents.COMPUTE_CAMERA_ANGLES.register((gameRenderer, camera, partialTick, rotationYaw, rotationPitch, rotationRoll) -> {
            if (trauma > 0) {
                float shake = trauma;
                ThreadLocalRandom rng = ThreadLocalRandom.current();

                // The offset lies in plus or minus maxAngle times trauma, so maxAngle 5 and trauma
                // 0.5 give up to 2.5 degrees each way; roll is left alone.
                rotationYaw.set(rotationYaw.get() + (rng.nextFloat() - 0.5f) * 2.0f * maxAngle * shake);
                rotationPitch.set(rotationPitch.get() + (rng.nextFloat() - 0.5f) * 2.0f * maxAngle * shake);
            }
        });
    }

    public static void addTrauma(float amount) {
        trauma = Math.min(trauma + amount, 1.0f);
    }

    public static void setMaxAngle(float angle) {
        maxAngle = angle;
    }
}
