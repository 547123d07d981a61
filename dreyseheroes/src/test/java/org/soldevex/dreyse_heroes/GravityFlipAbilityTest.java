/*
 * Checks gravity_flip on key 1: the player rises to a ceiling at most six blocks above, stays
 * there while the key is held, and falls back when it is released. PlayerMixin keeps a sneaking
 * player standing while flipped. Each case works at its own x. After each test the keys and
 * sneaking are reset, with 20 ticks to land.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** gravity_flip (power dreyse_tests:ab2_gravity_flip, key 1) and PlayerMixin's no-crouch while flipped. */
class GravityFlipAbilityTest {

    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        game.command("superpower add dreyse_tests:ab2_gravity_flip Dev");
    }

    /** Stands the player at (x+0.5, 64, 0.5) under a block at height y (if any) and flips for some ticks. */
    private static double flipUnder(int x, int ceilingY, int ticks) {
        // A ceilingY of 0 places no block, for cases that need no ceiling.
        if (ceilingY > 0) game.player.m_9236_().m_46597_(new BlockPos(x, ceilingY, 0), Blocks.f_50069_.m_49966_());
        game.player.m_7678_(x + 0.5, 64, 0.5, 0, 0);
        game.keys(1);
        game.tick(ticks);
        // Returns the height of the player's feet after the ticks.
        return game.player.m_20186_();
    }

    @AfterEach
    void release() { game.keys(0); game.player.m_20260_(false); game.tick(20); }

    @Test
    void movesUpToTheCeilingAndStaysThenFallsWhenReleased() {
        // After one tick, 68 - 1.8 puts the top of the 1.8 tall player against the underside of
        // the ceiling block at 68.
        assertEquals(68 - 1.8, flipUnder(0, 68, 1), 1e-5);
        game.tick(20);
        assertEquals(68 - 1.8, game.player.m_20186_(), 1e-5);
        game.keys(0);
        game.tick(20);
        assertEquals(64, game.player.m_20186_(), 1e-5);
    }

    @Test
    void aCeilingBeyondSixBlocksIsNoCeiling() {
        // A block at 71 is 7 above the feet, so the player stays at 64. A block at 70 is 6 above,
        // so the player rises to it.
        assertEquals(64, flipUnder(10, 71, 5), 1e-5);
        assertEquals(70 - 1.8, flipUnder(20, 70, 5), 1e-5);
    }

    @Test
    void sneakingDoesNotCrouchWhileFlipped() {
        game.player.m_20260_(true);
        game.tick(1);
        // Sneaking crouches the player first, so the standing pose seen afterwards comes from the
        // flip.
        assertEquals(Pose.CROUCHING, game.player.m_20089_());
        flipUnder(30, 0, 2);
        assertEquals(Pose.STANDING, game.player.m_20089_());
    }
}
