// Stand-in for Minecraft's Camera (host, not rebuilt): position and angles, with the view vectors the mod reads.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private final Vector3f up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    public Vec3 m_90583_() { return position; } // getPosition
    public Vector3f m_253028_() { return up; } // getUpVector
    public Vector3f m_252775_() { return left; } // getLeftVector

    /** Host-only: place the camera (degrees, as the game's yaw/pitch; roll turns the view about its forward axis). */
    public void setup(Vec3 position, float yRot, float xRot, float roll) {
        this.position = position;
        float rad = (float) Math.PI / 180F;
        Quaternionf q = new Quaternionf().rotationYXZ(-yRot * rad, xRot * rad, 0F).rotateZ(roll * rad);
        q.transform(up.set(0, 1, 0));
        q.transform(left.set(1, 0, 0));
    }
}
