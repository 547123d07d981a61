// Stand-in for Palladium's Easing (host, not rebuilt): easing curves by name (In/Out/InOut of each kind).
package net.threetag.palladium.util;

import java.util.function.DoubleUnaryOperator;

public enum Easing {
    LINEAR(t -> t, 0),
    INSINE(Easing::sine, 0), OUTSINE(Easing::sine, 1), INOUTSINE(Easing::sine, 2),
    INQUAD(t -> t * t, 0), OUTQUAD(t -> t * t, 1), INOUTQUAD(t -> t * t, 2),
    INCUBIC(t -> t * t * t, 0), OUTCUBIC(t -> t * t * t, 1), INOUTCUBIC(t -> t * t * t, 2),
    INQUART(t -> t * t * t * t, 0), OUTQUART(t -> t * t * t * t, 1), INOUTQUART(t -> t * t * t * t, 2),
    INQUINT(t -> t * t * t * t * t, 0), OUTQUINT(t -> t * t * t * t * t, 1), INOUTQUINT(t -> t * t * t * t * t, 2),
    INEXPO(Easing::expo, 0), OUTEXPO(Easing::expo, 1), INOUTEXPO(Easing::expo, 2),
    INCIRC(t -> 1 - Math.sqrt(1 - t * t), 0), OUTCIRC(t -> 1 - Math.sqrt(1 - t * t), 1), INOUTCIRC(t -> 1 - Math.sqrt(1 - t * t), 2),
    INBACK(Easing::back, 0), OUTBACK(Easing::back, 1), INOUTBACK(Easing::back, 2);

    private final DoubleUnaryOperator in;
    private final int mode; // 0 in, 1 out (mirrored), 2 in-out

    Easing(DoubleUnaryOperator in, int mode) { this.in = in; this.mode = mode; }

    private static double sine(double t) { return 1 - Math.cos(t * Math.PI / 2); }
    private static double expo(double t) { return t == 0 ? 0 : Math.pow(2, 10 * t - 10); }
    private static double back(double t) { return 2.70158 * t * t * t - 1.70158 * t * t; }

    public float apply(float t) {
        double v = switch (mode) {
            case 0 -> in.applyAsDouble(t);
            case 1 -> 1 - in.applyAsDouble(1 - t);
            default -> t < 0.5 ? in.applyAsDouble(2 * t) / 2 : 1 - in.applyAsDouble(2 - 2 * t) / 2;
        };
        return (float) v;
    }

    /** By name, case and underscores ignored ("InOutCubic", "in_out_cubic"); LINEAR when unknown. */
    public static Easing fromString(String name) {
        String key = name == null ? "" : name.replace("_", "").toUpperCase(java.util.Locale.ROOT);
        for (Easing e : values()) if (e.name().equals(key)) return e;
        return LINEAR;
    }
}
