// Stand-in for Minecraft's Window (host, not rebuilt): a window size and GUI scale, no native window.
package com.mojang.blaze3d.platform;

public class Window {
    private int width, height, guiScale;

    /**
     * This stub takes a whole-number GUI scale, while Minecraft's Window keeps the scale as a
     * double.
     */
    public Window(int width, int height, int guiScale) { setSize(width, height, guiScale); }

    public int m_85445_() { return (int) Math.ceil(width / (double) guiScale); } // getGuiScaledWidth
    public int m_85446_() { return (int) Math.ceil(height / (double) guiScale); } // getGuiScaledHeight

    /** Host-only: resize the window. */
    public void setSize(int width, int height, int guiScale) { this.width = width; this.height = height; this.guiScale = guiScale; }
}
