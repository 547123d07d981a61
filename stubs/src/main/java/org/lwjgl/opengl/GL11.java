// Stand-in for LWJGL's GL11 (no GL device here): the one call the mod makes, its state kept for the recorder.
package org.lwjgl.opengl;

public final class GL11 {
    public static double depthNear = 0D, depthFar = 1D; // host-only state

    private GL11() {}

    /**
     * Only records the values, unlike LWJGL, which sets the depth range of the current GL context.
     */
    public static void glDepthRange(double near, double far) { depthNear = near; depthFar = far; }
}
