// Stand-in for Minecraft's KeyMapping (host, not rebuilt): a named key with its down state and queued clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Host-only: every mapping by name ("key.use", "key.dreyse_heroes.item_key", ...). */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    public static final int MOUSE_OFFSET = 10000; // host: mouse buttons are stored as this + button
    private final String name;
    private int key;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = keyCode;
        ALL.put(name, this);
    }

    public boolean m_90857_() { return down; } // isDown

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90862_() { return key == -1; } // isUnbound

    public Component m_90863_() { return Component.m_237113_(keyName(key)); } // getTranslatedKeyMessage

    public String getName() { return name; } // host-only
    public int getKey() { return key; } // host-only
    public void setKey(int key) { this.key = key; } // host-only (rebinding; -1 unbinds)

    /** Host-only: the key goes down (queues one click) or up. */
    public void setDown(boolean down) {
        if (down && !this.down) clickCount++;
        this.down = down;
    }

    /** Host-only: the name shown for a GLFW key code (as the game's English key names). */
    static String keyName(int key) {
        if (key >= MOUSE_OFFSET) return switch (key - MOUSE_OFFSET) { case 0 -> "Left Button"; case 1 -> "Right Button";
            case 2 -> "Middle Button"; default -> "Button " + (key - MOUSE_OFFSET + 1); };
        if (key >= 65 && key <= 90 || key >= 48 && key <= 57) return String.valueOf((char) key);
        if (key >= 320 && key <= 329) return "Keypad " + (key - 320);
        if (key >= 290 && key <= 314) return "F" + (key - 289);
        return switch (key) { case -1 -> "Not Bound"; case 32 -> "Space"; case 340 -> "Left Shift"; case 341 -> "Left Control";
            case 342 -> "Left Alt"; case 258 -> "Tab"; default -> "Key " + key; };
    }
}
