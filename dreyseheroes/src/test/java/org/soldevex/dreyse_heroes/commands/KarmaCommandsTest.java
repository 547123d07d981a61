/*
 * Exercises the karma subcommands through their replies on one shared game, with each test
 * starting from neutral, unfrozen karma for Dev. A track is chosen by an optional last argument,
 * with karma used when it is left out. A zombie killed by the player is the in-world event used to
 * check freezing and creative mode.
 */
package org.soldevex.dreyse_heroes.commands;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.TestGame;

import static org.junit.jupiter.api.Assertions.*;

/** /dreyse karma query|add|subtract|set|freeze|unfreeze|reset. */
class KarmaCommandsTest {

    static TestGame game;

    @BeforeAll
    static void start() throws Exception { game = TestGame.start(); }

    @BeforeEach
    void neutral() { game.command("dreyse karma reset Dev"); game.command("dreyse karma unfreeze Dev"); }

    void killZombie() {
        Entity zombie = EntityType.ZOMBIE.m_20615_(game.player.m_9236_());
        game.player.m_9236_().m_7967_(zombie);
        // Deals 1000 damage through a damage source built from the player, so the kill is credited
        // to Dev.
        zombie.m_6469_(game.player.m_9236_().m_269111_().m_269075_(game.player), 1000);
    }

    @Test
    void changesEachTrackAndQueriesThemAll() {
        assertEquals("Dev karma = 5", game.command("dreyse karma add Dev 5"));
        assertEquals("Dev honor = 7", game.command("dreyse karma add @s 7 honor"));
        // The tracks are separate: karma goes from 5 to 2 while honor stays at 7.
        assertEquals("Dev karma = 2", game.command("dreyse karma subtract Dev 3"));
        assertEquals("Dev honor = 4", game.command("dh karma subtract Dev 3 honor"));
        assertEquals("Dev honor = -20", game.command("dreyse karma set Dev -20 honor"));
        String told = game.command("dreyse karma query Dev");
        assertTrue(told.startsWith("Dev:\n"), told);
        assertTrue(told.contains("  karma = 2") && told.contains("  honor = -20"), told);
        assertEquals("Dev reset to neutral", game.command("dreyse karma reset Dev"));
        assertEquals("Dev: neutral on every track", game.command("dreyse karma query Dev"));
    }

    @Test
    void valuesAreClampedToPlusMinusAThousand() {
        // Set, add and subtract all clamp: 5000 becomes 1000, 1000 + 1 stays 1000, and 1000 − 2500
        // = −1500 becomes −1000.
        assertEquals("Dev karma = 1000", game.command("dreyse karma set Dev 5000"));
        assertEquals("Dev karma = 1000", game.command("dreyse karma add Dev 1"));
        assertEquals("Dev karma = -1000", game.command("dreyse karma subtract Dev 2500"));
    }

    @Test
    void frozenOrCreativeKarmaIgnoresTheWorldButNotCommands() {
        assertTrue(game.command("dreyse karma freeze Dev").startsWith("Dev frozen"));
        killZombie();
        // While Dev is frozen, the kill leaves every track neutral, yet the add command below
        // still applies.
        assertEquals("Dev: neutral on every track (frozen)", game.command("dreyse karma query Dev"));
        assertEquals("Dev karma = 3", game.command("dreyse karma add Dev 3"));
        assertTrue(game.command("dreyse karma unfreeze Dev").startsWith("Dev thawed"));
        killZombie();
        // Once thawed, the kill changes karma from 3 to 4.
        assertTrue(game.command("dreyse karma query Dev").endsWith("karma = 4"));
        game.player.setGameMode(GameType.CREATIVE);
        killZombie();
        // In creative mode the kill changes nothing, and query marks the player as inert while
        // still showing karma 4. The (?s) flag lets .* match across newlines.
        assertTrue(game.command("dreyse karma query Dev").matches("(?s)Dev: \\(creative/spectator \u2014 inert\\).*karma = 4"));
        // Survival is restored because the other tests share this game.
        game.player.setGameMode(GameType.SURVIVAL);
    }

    @Test
    void mistakesAreRefused() {
        // subtract accepts only amounts of 0 or more, so the argument parser refuses a negative
        // one.
        assertTrue(game.command("dreyse karma subtract Dev -3").startsWith("Integer must not be less than 0, found -3"));
        assertTrue(game.command("dreyse karma add Dev abc").startsWith("Expected integer"));
        assertEquals("No player was found", game.command("dreyse karma set Nobody 3"));
        assertEquals("Dev: neutral on every track", game.command("dreyse karma query Dev"));
    }
}
