// Stand-in for Minecraft's MutableComponent (host, not rebuilt): only the members the mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String literal;     // null for a translatable component
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null); }
    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args); }

    static MutableComponent copyOf(Component c) {
        MutableComponent m = c instanceof MutableComponent mc ? new MutableComponent(mc.literal, mc.key, mc.args) : literal(c.contentsText());
        m.style = c.m_7383_();
        m.siblings.addAll(c.m_7360_());
        return m;
    }

    public String getKey() { return key; } // host: the translation key (null for literal text)

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }

    @Override public String contentsText() {
        if (literal != null) return literal;
        return format(Language.m_128107_().m_118919_(key), args);
    }

    /** Fills %s and %n$s with the arguments' plain text; %% is a percent sign. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) { out.append(c); continue; }
            char d = pattern.charAt(i + 1);
            if (d == '%') { out.append('%'); i++; continue; }
            int j = i + 1, index = -1;
            while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
            if (j > i + 1 && j + 1 < pattern.length() && pattern.charAt(j) == '$' && pattern.charAt(j + 1) == 's') {
                index = Integer.parseInt(pattern.substring(i + 1, j)) - 1; i = j + 1;
            } else if (d == 's') {
                index = next++; i++;
            } else { out.append(c); continue; }
            // A missing argument gives empty text here; the game's TranslatableContents shows the
            // whole translated pattern unformatted instead.
            Object a = index >= 0 && index < args.length ? args[index] : "";
            out.append(a instanceof Component comp ? comp.getString() : String.valueOf(a));
        }
        return out.toString();
    }

    public MutableComponent m_130940_(ChatFormatting f) { style = style.m_131140_(f); return this; } // withStyle
    public MutableComponent m_130944_(ChatFormatting... fs) { for (ChatFormatting f : fs) m_130940_(f); return this; } // withStyle (several)
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; } // append
    public MutableComponent m_130946_(String text) { return m_7220_(literal(text)); } // append (literal)

    @Override public String toString() { return getString(); }
}
