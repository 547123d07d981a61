package org.soldevex.dreyse_heroes;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** boom_ring_1/2/3 (power dreyse_tests:ab2_boom_rings, keys 1-3): a ring of 36 cloud particles per tick. */
class BoomRingAbilitiesTest {

    /**
     * The recorded list is shared across calls, so each ring call clears it and releases its key.
     */
    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        game.command("superpower add dreyse_tests:ab2_boom_rings Dev");
    }

    /** The particle lines the level recorded during one tick with the keys held, each split into its numbers. */
    private static List<double[]> ring(int keys, float pitch) {
        // Yaw 0 looks along +z.
        game.player.m_7678_(0.5, 64, 0.5, 0, pitch);
        List<String> recorded = game.player.m_9236_().recorded;
        recorded.clear();
        game.keys(keys);
        game.tick(1);
        game.keys(0);
        // Letters, underscores and colons become spaces, leaving only the numbers: "x0 0.50 ...
        // delta ... speed 0.10" gives {0, 0.5, ..., 0.1}.
        List<double[]> out = recorded.stream().filter(l -> l.startsWith("particles minecraft:cloud x0 "))
                .map(l -> java.util.Arrays.stream(l.replaceAll("[a-z_:]+", " ").trim().split(" +"))
                        .mapToDouble(Double::parseDouble).toArray()).toList();
        // One tick with the keys released, so the next call starts from no ability running.
        game.tick(1);
        return out; // {0 (count), x, y, z, dx, dy, dz, speed}
    }

    @Test
    void eachTierSendsARingAtItsSpeed() {
        double[] speeds = {0.1, 0.25, 0.5};
        for (int tier = 0; tier < 3; tier++) {
            // 1 << tier selects keys 1, 2 and 3 in turn.
            List<double[]> ring = ring(1 << tier, 0);
            assertEquals(36, ring.size());
            for (double[] p : ring) {
                assertEquals(speeds[tier], p[7], 0.006);
                // around the body's middle (y 64 + 0.9), 0.25 out, in the plane facing the look (+z)
                assertEquals(0.25, Math.hypot(p[1] - 0.5, p[2] - 64.9), 0.011);
                assertEquals(0.5, p[3], 1e-9);
            }
        }
    }

    @Test
    void lookingStraightUpTheRingLiesFlat() {
        List<double[]> ring = ring(1, -90);
        assertEquals(36, ring.size());
        // Looking straight up, the ring spreads at the middle height with no vertical speed
        // (p[5]).
        assertTrue(ring.stream().allMatch(p -> Math.abs(p[2] - 64.9) < 0.006 && Math.abs(p[5]) < 0.006));
    }
}
