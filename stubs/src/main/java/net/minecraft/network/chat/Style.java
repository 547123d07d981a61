// Stand-in for Minecraft's Style (host, not rebuilt): colour and text formats, kept so a run can show them.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class)); // EMPTY
    private final Integer color;
    private final Set<ChatFormatting> formats;

    private Style(Integer color, Set<ChatFormatting> formats) { this.color = color; this.formats = formats; }

    public Integer color() { return color; } // host: rgb or null
    public Set<ChatFormatting> formats() { return formats; } // host

    public Style m_131140_(ChatFormatting f) { // applyFormat
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return new Style(f.m_126665_(), formats);
        Set<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(formats);
        next.add(f);
        return new Style(color, next);
    }

    @Override public String toString() {
        return "Style{" + (color == null ? "" : String.format("color=#%06X", color)) + (formats.isEmpty() ? "" : " " + formats) + "}";
    }
}
