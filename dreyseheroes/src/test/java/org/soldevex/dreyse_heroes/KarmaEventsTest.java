/*
 * Checks how deaths change karma: kill() reads the player's "karma" value through KarmaHandler,
 * has the player deal a 1000-point hit to the victim and returns the difference. All tests share
 * one game and one player, so karma accumulates across assertions and only the deltas are
 * compared. Extra players join the same server to cover player kills and provocation.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.karma.KarmaHandler;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** KarmaHandler's death and hurt events. */
class KarmaEventsTest {

    /**
     * One game per test class; a startup failure is rethrown unchecked because a static
     * initializer cannot throw checked exceptions.
     */
    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static int karma() { return KarmaHandler.get(game.player, "karma"); }

    /** The karma change when the player kills the entity. */
    private static int kill(LivingEntity victim) {
        int before = karma();
        // TestGame.hurt passes the player as both the direct and the causing entity of the damage.
        TestGame.hurt(victim, 1000, "player_attack", game.player);
        return karma() - before;
    }

    private static ServerPlayer joined() {
        // A random UUID on each call makes every joined player a distinct one, so one player's
        // earlier hit is not tied to another.
        ServerPlayer p = new ServerPlayer(game.server, game.server.m_129783_(), new GameProfile(UUID.randomUUID(), "V"));
        game.server.addPlayer(p);
        return p;
    }

    @Test
    void aKillMovesKarmaByTheVictimsKind() {
        assertEquals(1, kill(game.spawn(EntityType.ZOMBIE, 2, 64, 0)), "enemy");
        assertEquals(-25, kill(game.spawn(EntityType.VILLAGER, 2, 64, 0)), "villager");
        assertEquals(-25, kill(game.spawn(EntityType.SNOW_GOLEM, 2, 64, 0)), "golem");
        Wolf pet = game.spawn(EntityType.WOLF, 2, 64, 0);
        pet.m_21828_(game.player);
        assertEquals(-25, kill(pet), "pet");
        // A wolf not bound to the player is an ordinary mob and costs 2.
        assertEquals(-2, kill(game.spawn(EntityType.WOLF, 2, 64, 0)), "other mob");
        int before = karma();
        TestGame.hurt(game.spawn(EntityType.ZOMBIE, 2, 64, 0), 1000, "generic", null);
        assertEquals(before, karma(), "not the player's kill");
    }

    @Test
    void killingAPlayerIsMurderUnlessTheyAttackedFirstRecently() {
        assertEquals(-100, kill(joined()));
        ServerPlayer attacker = joined();
        // Being hit by this player first counts as provocation, so killing them costs nothing.
        TestGame.hurt(game.player, 1, "player_attack", attacker);
        assertEquals(0, kill(attacker), "provoked");
        ServerPlayer earlier = joined();
        TestGame.hurt(game.player, 1, "player_attack", earlier);
        // Moving game time one tick past PROVOCATION_WINDOW makes that hit too old to excuse the
        // kill.
        game.player.m_9236_().setGameTime(game.player.m_9236_().m_46467_() + KarmaHandler.PROVOCATION_WINDOW + 1);
        assertEquals(-100, kill(earlier), "provocation too long ago");
    }
}
