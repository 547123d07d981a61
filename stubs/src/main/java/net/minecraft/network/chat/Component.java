// Stand-in for Minecraft's Component (host, not rebuilt): text with style and siblings; its plain text is kept.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;

public interface Component extends Message {
    Style m_7383_(); // getStyle
    List<Component> m_7360_(); // getSiblings
    String contentsText(); // host: this component's own text (translations resolved), without siblings

    /** Plain text of this component and all its siblings. */
    @Override default String getString() {
        StringBuilder b = new StringBuilder(contentsText());
        for (Component c : m_7360_()) b.append(c.getString());
        return b.toString();
    }

    default MutableComponent m_6881_() { return MutableComponent.copyOf(this); } // copy

    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); } // literal
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); } // translatable
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); } // translatable (with args)
    static MutableComponent m_237119_() { return MutableComponent.literal(""); } // empty
}
