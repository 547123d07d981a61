/*
 * Checks the /dreyse age subcommands and the /dh alias on one shared game with two players, Dev
 * and Alex. Each test reads the command reply and then the stored ages, day counters and
 * advancements. Only Dev gets the age power, added once at start, so the tests compare a player
 * with the power against one without. The tests have no fixed order and share the saved data, so
 * each one first runs a command that sets the ages it checks.
 */
package org.soldevex.dreyse_heroes.commands;

import com.mojang.authlib.GameProfile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.KryptonianSavedData;
import org.soldevex.dreyse_heroes.TestGame;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** /dreyse age max|refresh|reset (and /dh), /dreyse mjolnir summon. */
class DreyseCommandsTest {

    static TestGame game;
    static ServerPlayer alex;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        // Alex is built directly and added to the server, giving a second target for @a.
        alex = new ServerPlayer(game.server, game.server.m_129783_(), new GameProfile(new UUID(0, 2), "Alex"));
        game.server.addPlayer(alex);
        // Only Dev gets the power, whose maximum age the tests expect to be 40. Alex, without it,
        // gets 100.
        game.command("superpower add dreyse_tests:cmd_age Dev");
    }

    /**
     * Looked up on each call, so every assertion reads the server's current saved data.
     */
    static KryptonianSavedData ages() { return KryptonianSavedData.get(game.server); }

    /**
     * Resolves the advancement by id on the server, then asks the player's progress whether it is
     * complete.
     */
    static boolean done(ServerPlayer player, String advancement) {
        return player.m_8960_().m_135996_(game.server.m_129889_().m_136041_(new ResourceLocation(advancement))).m_8193_();
    }

    @Test
    void ageMaxGivesThePowersMaxAgeAndTheAbilityAdvancements() {
        assertEquals("Maxed kryptonian age and granted all ability advancements for Dev.",
                lastLine(game.command("dreyse age max")));
        assertEquals(40, ages().getAge(game.player.m_20148_()));
        assertTrue(done(game.player, "dreyse_heroes:kryptonian/heat_vision"));
        assertTrue(done(game.player, "dreyse_heroes:kryptonian/rage_mode"));
        // kingdom_come is not one of the ability advancements, so age max leaves it undone.
        assertFalse(done(game.player, "dreyse_heroes:kingdom_come"));
    }

    @Test
    void ageMaxTargetsThroughDhAndDefaultsToAHundredWithoutThePower() {
        assertEquals("Maxed kryptonian age and granted all ability advancements for 2 players.",
                lastLine(game.command("dh age max @a")));
        assertEquals(40, ages().getAge(game.player.m_20148_()));
        assertEquals(100, ages().getAge(alex.m_20148_()));
        assertTrue(done(alex, "dreyse_heroes:kryptonian/flight"));
    }

    @Test
    void ageRefreshReanchorsADayCounterAheadOfTodayOnly() {
        // Sets day 5 (5 × 24000 = 120000 ticks), and age max below records it. Refresh then finds
        // no counter ahead of today.
        game.player.m_9236_().m_8615_(5 * 24000L);
        game.command("dreyse age max Dev");
        assertTrue(game.command("dreyse age refresh").startsWith("Checked 1 player(s) \u2014 all kryptonian day counters are already in sync"));
        // Winding time back to day 1 leaves the stored counter ahead of today, so refresh
        // re-anchors it to 1 while the age stays 40.
        game.player.m_9236_().m_8615_(24000L);
        assertTrue(game.command("dh age refresh Dev").startsWith("Re-synced kryptonian day counters for 1 of 1 player(s)."));
        assertEquals(1, ages().getLastDay(game.player.m_20148_()));
        assertEquals(40, ages().getAge(game.player.m_20148_()));
    }

    @Test
    void ageResetWipesEveryPlayer() {
        game.command("dreyse age max @a");
        assertTrue(game.command("dreyse age reset").startsWith("Wiped all kryptonian age data"));
        assertEquals(0, ages().getAge(game.player.m_20148_()));
        assertEquals(0, ages().getAge(alex.m_20148_()));
    }

    @Test
    void mistakesChangeNothing() {
        game.command("dreyse age reset");
        // An unknown name fails with the selector error and leaves the age at 0 from the reset
        // above.
        assertEquals("No player was found", game.command("dreyse age max Nobody"));
        assertEquals(0, ages().getAge(game.player.m_20148_()));
        // Parsing fails on "abc" before the command runs, so nothing is summoned.
        assertTrue(game.command("dreyse mjolnir summon 10 abc 10").startsWith("Expected integer"));
    }

    /**
     * Returns the text after the last newline. When there is no newline, lastIndexOf gives -1 and
     * the whole string is kept.
     */
    static String lastLine(String told) { return told.substring(told.lastIndexOf('\n') + 1); }
}
