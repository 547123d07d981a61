/*
 * Exercises the structure_lift ability by sending key masks as a client would and ticking the
 * shared server. charge() places a gold marker in the ground, puts the player at a fresh x so
 * tests do not disturb each other's terrain, holds key 4 for some ticks and returns the packets
 * sent meanwhile as "id value" strings. Tests then read blocks and count StructureLiftEntity
 * instances to see whether the cube was lifted, put back or thrown; settle() leaves 40 ticks
 * between tests.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.networking.NetworkManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** structure_lift with StructureLiftSystem and StructureLiftEntity (power dreyse_tests:ab2_structure_lift), driven by
 *  key 4 in the ability_key_state packet. */
class StructureLiftTest {

    private static final TestGame game;
    private static final Level level;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        // The test power is granted once for all tests; tests that remove the power or the player
        // restore them before ending.
        game.command("superpower add dreyse_tests:ab2_structure_lift Dev");
        level = game.player.m_9236_();
    }

    private static Block at(int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)).m_60734_(); }

    private static long lifts() { return level.entityList().stream().filter(e -> e instanceof StructureLiftEntity).count(); }

    /** Stands at (x+0.5, 64, 0.5) facing +z with a gold block in the ground, holds key 4 for some ticks, releases. */
    private static List<String> charge(int x, int ticks) {
        // The gold block at (x+1, 62, 1) lies inside the cube under the feet, so its disappearance
        // and return show the lift and the restore.
        level.m_46597_(new BlockPos(x + 1, 62, 1), Blocks.GOLD_BLOCK.m_49966_());
        game.player.m_7678_(x + 0.5, 64, 0.5, 0, 0);
        // NetworkManager.SENT accumulates for the whole run, so only packets after this index
        // belong to this charge.
        int seen = NetworkManager.SENT.size();
        hold(ticks);
        game.tick(1);
        // lift_sound carries an int and the other ids a boolean; readerIndex(0) rereads each
        // buffer from the start.
        return NetworkManager.SENT.subList(seen, NetworkManager.SENT.size()).stream().map(s -> s.id().m_135815_() + " "
                + (s.id().m_135815_().equals("lift_sound") ? s.buf().readerIndex(0).readInt() : s.buf().readerIndex(0).readBoolean())).toList();
    }

    private static void hold(int ticks) {
        // Mask 8 is bit 3, which TestGame.keys maps to key 4 (bit k-1 = key k).
        game.keys(8);
        game.tick(ticks);
        game.keys(0);
    }

    @AfterEach
    void settle() { game.tick(40); }

    @Test
    void chargeLiftsTheGroundAndATapPutsItBack() {
        // A 12-tick charge plays lift_sound stage 1 and raises the arms.
        assertEquals(List.of("lift_sound 1", "lift_arms true"), charge(0, 12));
        assertEquals(Blocks.f_50016_, at(1, 62, 1));       // the 5x5x5 cube under the feet is up
        assertEquals(Blocks.f_50016_, at(-2, 60, -2));
        // x 3 is untouched because the 5-wide cube spans x -2 to 2.
        assertEquals(Blocks.f_50069_, at(3, 63, 0));
        assertEquals(1, lifts());
        // A 2-tick tap puts the cube back and removes the lift entity.
        hold(2);
        game.tick(1);
        assertEquals(Blocks.GOLD_BLOCK, at(1, 62, 1));
        assertEquals(Blocks.f_50069_, at(-2, 60, -2));
        assertEquals(0, lifts());
    }

    @Test
    void aHeldPressThrowsItAndItExplodesWhereItLands() {
        charge(100, 12);
        level.recorded.clear();
        hold(11);
        game.tick(40);
        assertEquals(0, lifts());
        // The recorded explosion must be at x 100.5, z from 10.0 to 29.9, with radius 10.
        assertTrue(level.recorded.stream().anyMatch(l -> l.matches("explosion 100\\.5 \\d+\\.\\d (1[0-9]|2[0-9])\\.\\d r=10\\.0")),
                level.recorded.toString());
        assertEquals(Blocks.f_50016_, at(101, 62, 1));     // thrown, not put back
    }

    @Test
    void losingTheAbilityPutsTheBlocksBack() {
        charge(200, 12);
        assertEquals(Blocks.f_50016_, at(201, 62, 1));
        // Removing the power while lifted restores the blocks on the next tick; the power is added
        // back afterwards for later tests.
        game.command("superpower remove dreyse_tests:ab2_structure_lift Dev");
        game.tick(1);
        assertEquals(Blocks.GOLD_BLOCK, at(201, 62, 1));
        assertEquals(0, lifts());
        game.command("superpower add dreyse_tests:ab2_structure_lift Dev");
    }

    @Test
    void theOwnerQuittingPutsTheBlocksBack() {
        charge(500, 12);
        game.server.removePlayer(game.player);
        game.tick(1);
        assertEquals(Blocks.GOLD_BLOCK, at(501, 62, 1));
        assertEquals(0, lifts());
        // Later tests rely on game.player, so the player joins again.
        game.join();
    }

    @Test
    void tooShortAChargeLiftsNothingAndLongerChargesLiftBiggerCubes() {
        // A 9-tick charge is too short, so nothing is sent and the gold block stays.
        assertEquals(List.of(), charge(300, 9));
        assertEquals(Blocks.GOLD_BLOCK, at(301, 62, 1));
        // A 30-tick charge passes a second sound stage and lifts a bigger cube.
        assertEquals(List.of("lift_sound 1", "lift_sound 2", "lift_arms true"), charge(400, 30));
        assertEquals(Blocks.f_50016_, at(404, 55, 4));     // 10x10x10: x and z from -5 to +4, y from 55 to 64
        assertEquals(Blocks.f_50069_, at(405, 55, 0));
        // y 54 lies just below the cube's lowest layer.
        assertEquals(Blocks.f_50069_, at(400, 54, 0));
        hold(2);
        game.tick(1);
        assertEquals(Blocks.f_50069_, at(404, 55, 4));
    }
}
