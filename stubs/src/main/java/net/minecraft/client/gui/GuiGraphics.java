// Stand-in for Minecraft's GuiGraphics (host, not rebuilt): HUD text and fills are recorded, not drawn.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.RenderRecorder;

public class GuiGraphics {

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
        RenderRecorder.FILLS.add(new RenderRecorder.Fill(x1, y1, x2, y2, color));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) { // drawString
        RenderRecorder.TEXTS.add(new RenderRecorder.Text(text, x, y, color, dropShadow));
        return x + font.m_92895_(text) + (dropShadow ? 1 : 0);
    }
}
