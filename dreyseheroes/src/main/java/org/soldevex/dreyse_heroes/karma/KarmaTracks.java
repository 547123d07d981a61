package org.soldevex.dreyse_heroes.karma;

/**
 * Track ids the mod's own code reads directly.
 */
public final class KarmaTracks { private KarmaTracks() {}

    /** The main track, moved by kills. */
    public static final String KARMA = "karma";
}
