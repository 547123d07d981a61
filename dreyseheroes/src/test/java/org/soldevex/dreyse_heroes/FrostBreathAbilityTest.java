/*
 * Checks frost_breath along a beam from the player at y 64 facing +z: its damage, frozen ticks,
 * reach and width, and a block that stops it. Each test works at its own x and spawns zombies at
 * set distances. After each test one tick runs, and breathe() has already released the key.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** frost_breath (power dreyse_tests:ab2_frost_breath: key 1, max_distance 10, damage 3). */
class FrostBreathAbilityTest {

    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        game.command("superpower add dreyse_tests:ab2_frost_breath Dev");
    }

    private static LivingEntity zombie(double x, double z) { return game.spawn(EntityType.ZOMBIE, x, 64, z); }

    /** The player at (x+0.5, 64, 0.5) breathes along +z for some ticks. */
    private static void breathe(int x, int ticks) {
        game.player.m_7678_(x + 0.5, 64, 0.5, 0, 0);
        game.keys(1);
        game.tick(ticks);
        game.keys(0);
    }

    @AfterEach
    void release() { game.tick(1); }

    @Test
    void damagesAndFreezesAlongTheBeamUpToAWall() {
        // The zombie at z 3.5 is 3 blocks ahead. The stone placed at z 6 stands between the player
        // and the zombie at z 8.5.
        LivingEntity hit = zombie(0.5, 3.5);
        LivingEntity behindWall = zombie(0.5, 8.5);
        game.player.m_9236_().m_46597_(new BlockPos(0, 65, 6), Blocks.f_50069_.m_49966_());
        breathe(0, 1);
        // 20 health less 3 damage leaves 17.
        assertEquals(17, hit.m_21223_());
        // One tick adds 60 frozen ticks, within the tolerance of 2.
        assertEquals(60, hit.m_146888_(), 2); // less the thaw of its own tick
        assertEquals(20, behindWall.m_21223_());
        assertEquals(0, behindWall.m_146888_());
    }

    @Test
    void freezingStopsAtFullyFrozenPlusFortyAndTheBeamHasAReachAndWidth() {
        LivingEntity hit = zombie(20.5, 3.5);
        // The zombie two blocks aside at x 22.5 is outside the beam's width, and the one 12 blocks
        // ahead at z 12.5 is beyond the reach of 10.
        LivingEntity aside = zombie(22.5, 3.5);
        LivingEntity far = zombie(20.5, 12.5);
        breathe(20, 5);
        // Freezing stops growing at 140 plus 40 ticks. 140 is the frozen-ticks count at which an
        // entity counts as fully frozen.
        assertEquals(140 + 40, hit.m_146888_(), 2);
        assertTrue(hit.m_146890_());
        assertEquals(0, aside.m_146888_());
        assertEquals(0, far.m_146888_());
    }
}
