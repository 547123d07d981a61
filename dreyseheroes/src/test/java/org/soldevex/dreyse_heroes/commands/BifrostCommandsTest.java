/*
 * Runs /bifrost commands through a started TestGame server as the player Dev and checks the
 * replies, the saved anchors and where the player ends up. Before each test the player gets the
 * akumadreyse power and is moved to 0.5, 64, 0.5 in game.server.m_129783_(), so every test starts
 * with access at a known spot. travel() issues a command and waits for the journey to end.
 * assertLanded compares the dimension and the position, allowing two blocks on x and z.
 */
package org.soldevex.dreyse_heroes.commands;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.border.WorldBorder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.TestGame;
import org.soldevex.dreyse_heroes.bifrost.BifrostJourneys;
import org.soldevex.dreyse_heroes.bifrost.BifrostSavedData;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** /bifrost mark|unmark|list|travel, gated by BifrostAccess. */
class BifrostCommandsTest {

    /**
     * One game is shared by every test in the class.
     */
    static TestGame game;

    @BeforeAll
    static void start() throws Exception { game = TestGame.start(); }

    @BeforeEach
    void akumadreyse() {
        // Adding the power before each test keeps the tests independent of the one that removes
        // it.
        game.command("superpower add dreyse_heroes:akumadreyse Dev");
        game.player.m_264318_(game.server.m_129783_(), 0.5, 64, 0.5, Set.of(), 0, 0);
    }

    /** Types a travel command and ticks until the journey has set the player down; returns the reply. */
    static String travel(String command) {
        String told = game.command(command);
        // 400 ticks caps the wait. If the ride still runs after that, the assertion below fails
        // instead of the loop running forever. A command that starts no ride returns at once.
        for (int i = 0; i < 400 && BifrostJourneys.isRiding(game.player); i++) game.tick(1);
        assertFalse(BifrostJourneys.isRiding(game.player));
        return told;
    }

    /**
     * y is checked to 1e-6 because landing is on a block top. x and z allow 2 blocks.
     */
    static void assertLanded(ResourceLocation level, double x, double y, double z) {
        assertEquals(level, game.player.m_9236_().m_46472_().m_135782_());
        assertEquals(x, game.player.m_20185_(), 2); // the last step of the fall may carry a rider a column aside
        assertEquals(y, game.player.m_20186_(), 1e-6);
        assertEquals(z, game.player.m_20189_(), 2);
    }

    @Test
    void onlyAkumadreyseOrThorWithBifrostUnlockedMayUseIt() {
        game.command("superpower remove dreyse_heroes:akumadreyse Dev");
        // Without a qualifying power, every subcommand gets the same refusal.
        assertEquals("The Bifrost does not answer to you.", game.command("bifrost list"));
        assertEquals("The Bifrost does not answer to you.", game.command("bifrost mark home"));
        game.command("superpower add dreyse_heroes:thor Dev");
        // The refusal comes right after thor is added, before any tick has passed.
        assertEquals("The Bifrost does not answer to you.", game.command("bifrost travel 5 64 5"));
        game.tick(1); // the ability unlocks on the power's first tick
        assertFalse(game.command("bifrost list").contains("does not answer"));
        game.command("superpower remove dreyse_heroes:thor Dev");
        // The refused mark created no "home" anchor.
        assertNull(BifrostSavedData.get(game.server).get("home"));
    }

    @Test
    void anchorsAreMarkedMovedListedAndSeveredInSavedData() {
        assertEquals("Bifrost anchor 'gate' established.", game.command("bifrost mark gate"));
        game.player.m_7678_(7.5, 64, -3.5, 0, 0);
        // Names match regardless of case: GATE moves the existing anchor.
        assertEquals("Bifrost anchor 'GATE' moved here.", game.command("bifrost mark GATE"));
        // The position 7.5, -3.5 is listed as 7 64 -4, its block position.
        assertTrue(game.command("bifrost list").contains("  gate \u2014 minecraft:overworld 7 64 -4"));
        game.server.m_129783_().m_8895_().m_78151_();
        // The anchor below is read after the level's data storage has been written and reloaded,
        // not only from memory.
        game.server.m_129783_().m_8895_().reload();
        // Looked up as Gate: get() ignores case as well.
        BifrostSavedData.Anchor anchor = BifrostSavedData.get(game.server).get("Gate");
        assertEquals(new BlockPos(7, 64, -4), anchor.pos());
        assertEquals(Level.f_46428_, anchor.dimension());
        // "gat" is a prefix of "gate" but is refused, so names must match in full.
        assertEquals("No Bifrost anchor by that name.", game.command("bifrost unmark gat"));
        assertEquals("Bifrost anchor 'gate' severed.", game.command("bifrost unmark gate"));
        assertFalse(game.command("bifrost list").contains("gate"));
    }

    @Test
    void travelToAnAnchorLandsOnItsSurface() {
        game.player.m_7678_(80.5, 64, 30.5, 0, 0);
        game.command("bifrost mark far");
        // The 7×3×7 mound from 77,64,27 to 83,66,33 tops out at y 66, so landing on the anchor
        // puts the player at y 67.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(77, 64, 27), new BlockPos(83, 66, 33))) // a mound on the anchor
            game.server.m_129783_().m_46597_(pos, Blocks.f_50069_.m_49966_());
        game.player.m_7678_(0.5, 64, 0.5, 0, 0);
        assertTrue(travel("bifrost travel far").startsWith("The Bifrost opens to 'far' \u2014 "));
        assertLanded(new ResourceLocation("overworld"), 80.5, 67, 30.5);
        // With a dimension given, the anchor's x and z are used in the nether, and the landing
        // there is at y 64.
        assertTrue(travel("bifrost travel far minecraft:the_nether").startsWith("The Bifrost opens to 'far' in minecraft:the_nether \u2014 "));
        assertLanded(new ResourceLocation("the_nether"), 80.5, 64, 30.5);
    }

    @Test
    void travelToADimensionOrAPosition() {
        // A dimension alone is accepted, and the minecraft: prefix is optional.
        assertTrue(travel("bifrost travel the_end").startsWith("The Bifrost opens to minecraft:the_end "));
        assertEquals(new ResourceLocation("the_end"), game.player.m_9236_().m_46472_().m_135782_());
        assertTrue(travel("bifrost travel minecraft:overworld").startsWith("The Bifrost opens to minecraft:overworld "));
        assertEquals(64, game.player.m_20186_(), 1e-6);
        game.player.m_7678_(0.5, 64, 0.5, 0, 0);
        // Asked for y 70 over open ground, the player lands at 64. x and z become the block
        // centres 40.5 and -39.5.
        assertTrue(travel("bifrost travel 40 70 -40").startsWith("The Bifrost opens to minecraft:overworld 40 70 -40 \u2014 "));
        assertLanded(new ResourceLocation("overworld"), 40.5, 64, -39.5);
        assertTrue(travel("bifrost travel -20 64 20 minecraft:the_nether").startsWith("The Bifrost opens to minecraft:the_nether -20 64 20 \u2014 "));
        assertLanded(new ResourceLocation("the_nether"), -19.5, 64, 20.5);
        WorldBorder border = game.server.m_129880_(Level.f_46429_).m_6857_();
        // Shrinking the border to 1000 puts the target x of 5000 outside it.
        border.size = 1000;
        travel("bifrost travel 5000 64 0 minecraft:the_nether"); // outside the border: a random spot, within it
        assertTrue(border.m_61937_(game.player.m_20183_()), game.player.m_20183_().toString());
        // Sets the border size back for the other tests.
        border.size = 5.9999968E7;
    }

    @Test
    void travelMistakesAreRefused() {
        assertEquals("That's no anchor of yours, and no dimension either.", game.command("bifrost travel nowhere"));
        assertTrue(game.command("bifrost travel 5 64 5 minecraft:nowhere").startsWith("Unknown dimension 'minecraft:nowhere'"));
        assertEquals("No Bifrost anchor by that name.", game.command("bifrost travel nowhere minecraft:the_end"));
        // This ride is not waited on, so the next command finds the player still on it.
        game.command("bifrost travel 5 64 5");
        assertEquals("You are already on the bridge.", game.command("bifrost travel 9 64 9"));
        // A list command is passed to travel() only to tick until the earlier ride ends.
        travel("bifrost list");
    }
}
