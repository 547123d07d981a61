// Stand-in for Minecraft's Mth (host, not rebuilt): only the members the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    /**
     * This is exact Math.sin, while Minecraft's Mth.sin reads a 65536-entry lookup table, so the
     * results can differ slightly.
     */
    public static float m_14031_(float a) { return (float) Math.sin(a); } // sin
    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); } // clamp
    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor
    public static int m_14143_(float v) { return (int) Math.floor(v); } // floor
    public static int m_14165_(double v) { return (int) Math.ceil(v); } // ceil
    public static int m_14167_(float v) { return (int) Math.ceil(v); } // ceil
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); } // lerp
    public static float m_14177_(float deg) { // wrapDegrees: into [-180, 180)
        float w = deg % 360f;
        if (w >= 180f) w -= 360f;
        if (w < -180f) w += 360f;
        return w;
    }
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); } // rotLerp

    /** Hue, saturation and value in 0..1 to a packed 0xRRGGBB. */
    public static int m_14169_(float hue, float saturation, float value) { // hsvToRgb
        int sector = (int) (hue * 6.0f) % 6;
        float f = hue * 6.0f - (float) Math.floor(hue * 6.0f);
        float p = value * (1 - saturation), q = value * (1 - f * saturation), t = value * (1 - (1 - f) * saturation);
        float r, g, b;
        switch (sector < 0 ? sector + 6 : sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return m_14045_((int) (r * 255), 0, 255) << 16 | m_14045_((int) (g * 255), 0, 255) << 8 | m_14045_((int) (b * 255), 0, 255);
    }
}
