/*
 * Starts a game whose player has permission level 0. It shows that /dreyse and /dh are then
 * unknown commands that change no age or karma, and that the same karma command works once the
 * player is raised to level 2.
 */
package org.soldevex.dreyse_heroes.commands;

import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.KryptonianSavedData;
import org.soldevex.dreyse_heroes.TestGame;
import org.soldevex.dreyse_heroes.karma.KarmaHandler;

import static org.junit.jupiter.api.Assertions.*;

/** /dreyse and its alias /dh are for permission level 2 and up. */
class DreysePermissionTest {

    @Test
    void dreyseAndDhAreRefusedBelowLevelTwo() throws Exception {
        TestGame game = TestGame.start(0);
        assertTrue(game.command("dreyse age max Dev").startsWith("Unknown command"));
        assertTrue(game.command("dh karma set Dev 5").startsWith("Unknown command"));
        assertTrue(game.command("dh mjolnir summon").startsWith("Unknown command"));
        assertEquals(0, KryptonianSavedData.get(game.server).getAge(game.player.m_20148_()));
        assertEquals(0, KarmaHandler.get(game.player, "karma"));

        // The level is raised on the running server with no restart, and the very next command is
        // accepted.
        game.server.m_6846_().setPermissionLevel(game.player.m_20148_(), 2);
        assertEquals("Dev karma = 5", game.command("dh karma set Dev 5"));
    }
}
