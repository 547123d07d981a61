// Stand-in for Minecraft's RenderSystem (host, not rebuilt): GL state the mod sets, kept so a draw can record it.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    public static boolean depthTest = true; // host-only state
    public static int depthFunc = 515;
    public static final float[] shaderColor = {1F, 1F, 1F, 1F};

    private RenderSystem() {}

    /**
     * Records the flag only; Minecraft's also calls OpenGL.
     */
    public static void disableDepthTest() { depthTest = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void depthFunc(int func) { depthFunc = func; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
}
