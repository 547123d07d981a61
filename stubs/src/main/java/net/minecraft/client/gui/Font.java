// Stand-in for Minecraft's Font (host, not rebuilt): line height and text width (6 px per character, as the default font mostly is).
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9; // lineHeight

    public int m_92895_(String text) { // width
        return text.codePointCount(0, text.length()) * 6;
    }
}
