// Stand-in for palladiumcore's ViewportEvents (host, not rebuilt): the camera-angle event, fired by the stand-in client's frame.
package net.threetag.palladiumcore.event;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

public interface ViewportEvents {
    Event<ComputeCameraAngles> COMPUTE_CAMERA_ANGLES = EventFactory.createLoop(ComputeCameraAngles.class);

    @FunctionalInterface
    interface ComputeCameraAngles {
        void computeCameraAngles(GameRenderer gameRenderer, Camera camera, double partialTick,
                                 AtomicReference<Float> yaw, AtomicReference<Float> pitch, AtomicReference<Float> roll);
    }
}
