// Stand-in for Minecraft's PoseStack (host, not rebuilt): a stack of pose/normal matrices on joml.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.add(new Pose(new Matrix4f(), new Matrix3f())); }

    public void m_85837_(double x, double y, double z) { // translate
        poses.getLast().pose.translate((float) x, (float) y, (float) z);
    }

    public void m_85841_(float x, float y, float z) { // scale
        Pose p = poses.getLast();
        p.pose.scale(x, y, z);
        // A non-uniform scale divides the normal matrix by the plain reciprocals; Minecraft also
        // multiplies them by the inverse cube root of their product, so normals scaled here come
        // out with a different length.
        if (x == y && y == z) { if (x < 0) p.normal.scale(-1F); }
        else p.normal.scale(1F / x, 1F / y, 1F / z);
    }

    public void m_252781_(Quaternionf rotation) { // mulPose
        Pose p = poses.getLast();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    public void m_85836_() { // pushPose
        Pose p = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
    }

    public void m_85849_() { // popPose
        poses.removeLast();
    }

    public Pose m_85850_() { // last
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        public Matrix4f m_252922_() { return pose; } // pose
        public Matrix3f m_252943_() { return normal; } // normal
    }
}
