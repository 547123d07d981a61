// Stand-in for Minecraft's GsonHelper (host, not rebuilt): only the members the mod calls.
package net.minecraft.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public final class GsonHelper {
    private GsonHelper() {}

    public static String m_13906_(JsonObject json, String key) { // getAsString (required)
        if (!json.has(key) || !json.get(key).isJsonPrimitive()) throw new JsonParseException("Missing " + key + ", expected to find a string");
        return json.get(key).getAsString();
    }
    public static String m_13851_(JsonObject json, String key, String fallback) { return json.has(key) ? m_13906_(json, key) : fallback; } // getAsString
    /**
     * A string such as "5" reads as 5 here, while Minecraft requires a JSON number.
     */
    public static int m_13824_(JsonObject json, String key, int fallback) { return json.has(key) ? json.get(key).getAsInt() : fallback; } // getAsInt
    public static float m_13820_(JsonObject json, String key, float fallback) { return json.has(key) ? json.get(key).getAsFloat() : fallback; } // getAsFloat
    public static boolean m_13855_(JsonObject json, String key, boolean fallback) { return json.has(key) ? json.get(key).getAsBoolean() : fallback; } // getAsBoolean
}
