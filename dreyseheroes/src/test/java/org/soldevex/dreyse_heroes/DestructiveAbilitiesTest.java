/*
 * Checks three block-breaking abilities of the test power, held on keys 1, 2 and 4, one bit per
 * key. Each test works at its own x (100, 200 or 300) so its breaks in the shared level don't
 * touch the others. After each test the keys are released. Water and bedrock placed inside each
 * area show what survives: all three abilities keep bedrock, and only the look clears water.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** destructive_look, destructive_punch, destructive_flight_hitbox (power dreyse_tests:ab2_destructive, keys 1-3). */
class DestructiveAbilitiesTest {

    private static final TestGame game;
    private static final Level level;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        game.command("superpower add dreyse_tests:ab2_destructive Dev");
        level = game.player.m_9236_();
    }

    /**
     * Places the block's default state at the position.
     */
    private static void set(int x, int y, int z, Block block) { level.m_46597_(new BlockPos(x, y, z), block.m_49966_()); }

    private static Block at(int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)).m_60734_(); }

    /** Stands the player at (x+0.5, 64, 0.5) looking along +x and holds the keys for one tick. */
    private static void use(int x, int keys) {
        // The targets sit at y 65 and 66, in line with the player's eyes and just above them.
        game.player.m_7678_(x + 0.5, 64, 0.5, -90, 0);
        game.keys(keys);
        game.tick(1);
    }

    @AfterEach
    void release() { game.keys(0); game.tick(1); }

    @Test
    void lookBoresToTheLookedAtBlockAndCratersIt() {
        set(104, 65, 0, Blocks.f_50069_);   // looked at
        set(103, 66, 0, Blocks.f_49990_);   // water in the crater
        set(104, 66, 0, Blocks.BEDROCK);   // bedrock in the crater
        set(108, 65, 0, Blocks.f_50069_);   // behind the hit, out of the crater
        // The stone at x 104 is the first block the look hits. The crater around it clears the
        // water at (103, 66) but keeps the bedrock, and the stone 4 blocks further on at 108
        // survives.
        use(100, 1);
        assertEquals(Blocks.f_50016_, at(104, 65, 0));
        assertEquals(Blocks.f_50016_, at(103, 66, 0));
        assertEquals(Blocks.BEDROCK, at(104, 66, 0));
        assertEquals(Blocks.f_50069_, at(108, 65, 0));
    }

    @Test
    void punchBreaksASphereInFrontButKeepsWaterAndBedrock() {
        set(203, 65, 0, Blocks.f_50069_);
        set(202, 66, 0, Blocks.f_49990_);
        set(202, 65, 0, Blocks.BEDROCK);
        // The punch clears the stone at 203, but the water and bedrock nearer to the player are
        // left in place.
        use(200, 2);
        assertEquals(Blocks.f_50016_, at(203, 65, 0));
        assertEquals(Blocks.f_49990_, at(202, 66, 0));
        assertEquals(Blocks.BEDROCK, at(202, 65, 0));
    }

    @Test
    void flightHitboxClearsAheadOfAFastFallOnly() {
        // The 5 extra ticks show that nothing fires while the player stands still.
        use(300, 4);                        // standing: too slow, the ground stays
        game.tick(5);
        assertEquals(Blocks.f_50069_, at(300, 63, 0));

        set(300, 61, 0, Blocks.f_49990_);
        set(300, 57, 0, Blocks.BEDROCK);
        // Dropped from y 72, the player clears the stone at 63 and 59 but keeps the water at 61.
        // The fall stops on the bedrock at 57, leaving the feet on its top at 58.
        game.player.m_7678_(300.5, 72, 0.5, 0, 0);
        game.tick(40);                      // falls, boring down to the bedrock
        assertEquals(Blocks.f_50016_, at(300, 63, 0));
        assertEquals(Blocks.f_50016_, at(300, 59, 0));
        assertEquals(Blocks.f_49990_, at(300, 61, 0));
        assertEquals(Blocks.BEDROCK, at(300, 57, 0));
        assertEquals(58.0, game.player.m_20186_(), 1e-6);
    }
}
