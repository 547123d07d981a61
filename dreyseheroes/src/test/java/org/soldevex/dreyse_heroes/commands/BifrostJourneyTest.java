/*
 * Drives the /bifrost travel command end to end on one shared test game. It checks who is carried
 * and who is pushed aside, how riders rise, cross into another dimension and are set down, and how
 * a journey ends when a rider quits, when it times out or when the server stops. The tests share
 * the static game, player and levels, so they run in a fixed @Order. The last one stops the
 * server, so it must stay last. Before each test the player gets the power again and is put back
 * at the overworld origin.
 */
package org.soldevex.dreyse_heroes.commands;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.soldevex.dreyse_heroes.TestGame;
import org.soldevex.dreyse_heroes.bifrost.BifrostBeamEntity;
import org.soldevex.dreyse_heroes.bifrost.BifrostJourneys;
import org.soldevex.dreyse_heroes.bifrost.BifrostRuneEntity;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlockEntity;

import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

/** The journey /bifrost travel opens: BifrostTravel, BifrostJourney, BifrostJourneys. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BifrostJourneyTest {

    /**
     * Shared by every test in the class. Between tests, only what akumadreyseInTheOverworld
     * restores is put back.
     */
    static TestGame game;
    static ServerLevel overworld, nether;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        overworld = game.server.m_129783_();
        // The nether is looked up by its dimension key and is the destination of the first
        // journey.
        nether = game.server.m_129880_(Level.f_46429_);
    }

    @BeforeEach
    void akumadreyseInTheOverworld() {
        // Dev must hold the power before each test, since the journeys below are started as Dev.
        game.command("superpower add dreyse_heroes:akumadreyse Dev");
        // Brings the player back into the overworld even when the previous test left them in the
        // nether, so each test starts from (0.5, 64, 0.5).
        game.player.m_264318_(overworld, 0.5, 64, 0.5, Set.of(), 0, 0);
    }

    /**
     * Creates an entity of the given type in the overworld at height 64 and adds it to the level.
     * The returned reference lets a test follow it after it changes level.
     */
    static Entity spawn(EntityType<?> type, double x, double z) {
        Entity entity = type.m_20615_(overworld);
        entity.m_7678_(x, 64, z, 0, 0);
        overworld.m_7967_(entity);
        return entity;
    }

    /**
     * Counts the entities in one level that are instances of type, so subclasses count too.
     */
    static long count(ServerLevel level, Class<?> type) { return level.entityList().stream().filter(type::isInstance).count(); }

    /**
     * An entity counts as held only while both flags are set. The tests read this as being carried
     * by the journey.
     */
    static boolean held(Entity e) { return e.m_20068_() && e.m_20147_(); }

    @Test
    @Order(1)
    void ridersRiseCrossFallAndLandWithTheirHammer() {
        // The summoned hammer gets 120 ticks to settle before the journey takes it up from the
        // departure area.
        game.command("dreyse mjolnir summon 8 64 -6");
        game.tick(120);
        // The pig at distance 3 is carried, the pig at 16 is pushed away and the zombie at 30 is
        // left alone. The reply's count of 2 is the player plus the rider.
        Entity rider = spawn(EntityType.PIG, 3, 0), bystander = spawn(EntityType.PIG, 16, 0), faraway = spawn(EntityType.ZOMBIE, 30, 0);

        assertEquals("The Bifrost opens to minecraft:the_nether 40 64 40 \u2014 2 carried across.",
                game.command("bifrost travel 40 64 40 minecraft:the_nether"));
        assertTrue(bystander.m_20184_().f_82479_ > 0.5 && bystander.m_20184_().f_82480_ > 0.3); // shoved out and up
        assertFalse(held(bystander));
        assertEquals(0, faraway.m_20184_().m_82553_(), 0.1);
        assertTrue(overworld.m_8055_(new BlockPos(8, 64, -6)).m_60795_()); // the planted hammer is taken up
        assertEquals(1, count(overworld, BifrostBeamEntity.class));

        game.tick(25); // the beam has reached the ground: a rune at its foot, the riders rise
        assertEquals(1, count(overworld, BifrostRuneEntity.class));
        assertTrue(held(game.player) && held(rider));
        assertTrue(game.player.m_20186_() > 64);

        // Ticks one at a time, up to 300, so the loop stops as soon as the player changes level
        // instead of running on into the landing.
        for (int i = 0; i < 300 && game.player.m_9236_() != nether; i++) game.tick(1);
        assertSame(nether, game.player.m_9236_());
        assertTrue(game.player.m_20186_() > 100); // crossed high above the landing
        // Then waits, again at most 300 ticks, for the ride to end.
        for (int i = 0; i < 300 && BifrostJourneys.isRiding(game.player); i++) game.tick(1);

        // The landing height must be exactly 64, while x and z may be up to 2 blocks from the
        // centre of block 40.
        assertEquals(64, game.player.m_20186_(), 1e-6);
        assertEquals(40.5, game.player.m_20185_(), 2);
        assertEquals(40.5, game.player.m_20189_(), 2);
        assertSame(nether, rider.m_9236_());
        assertFalse(held(game.player) || held(rider));
        // The hammer taken up at departure is planted at the block where the player landed.
        assertInstanceOf(MjolnirBlockEntity.class, nether.m_7702_(game.player.m_20183_()));
        assertEquals(1, count(nether, BifrostBeamEntity.class));
    }

    @Test
    @Order(2)
    void aRiderWhoQuitsIsReleasedAndMayTravelAgain() {
        game.player.m_7678_(-300.5, 64, 0.5, 0, 0);
        game.command("bifrost travel -300 64 200");
        game.tick(30);
        // The old player object is kept so the test can check that both it and the rejoined one
        // are let go.
        ServerPlayer old = game.player;
        ServerPlayer back = game.rejoin();
        assertFalse(held(old) || held(back) || BifrostJourneys.isRiding(back));
        // A new journey must open, showing the quit ride no longer blocks the player.
        assertTrue(game.command("bifrost travel -300 64 200").startsWith("The Bifrost opens"));
        game.tick(300);
        // After 300 ticks the rejoined player has landed near z 200.5.
        assertEquals(200.5, back.m_20189_(), 2);
    }

    @Test
    @Order(3)
    void aJourneyThatCannotMoveIsDroppedAfterSixHundredTicksAndItsHammerPlanted() {
        game.player.m_7678_(300.5, 64, 0.5, 0, 0);
        // This hammer travels along, and when the journey is dropped it is planted at the landing
        // point, not back at the start.
        game.command("dreyse mjolnir summon 303 64 -3");
        game.tick(120);
        game.command("bifrost travel 300 64 200");
        overworld.setGameTime(overworld.m_46467_() - 5000); // the beam will not reach the ground for ages
        // 599 ticks and then 2 more bracket the limit: the player is still riding just before 600
        // ticks and is released just after.
        game.tick(599);
        assertTrue(held(game.player) && BifrostJourneys.isRiding(game.player));
        game.tick(2);
        assertFalse(held(game.player) || BifrostJourneys.isRiding(game.player));
        // The player is let go where they rose, still at z 0.5, not at the landing.
        assertEquals(0.5, game.player.m_20189_(), 1e-6);
        assertInstanceOf(MjolnirBlockEntity.class, overworld.m_7702_(new BlockPos(300, 64, 200)), "planted at the landing point");
    }

    @Test
    @Order(4)
    void stoppingTheServerReleasesEveryRider() {
        // A rider at distance 1 is inside the carried range.
        Entity rider = spawn(EntityType.PIG, -1, 0);
        game.command("bifrost travel 0 64 300");
        game.tick(30);
        assertTrue(held(rider));
        // Stopping the server alone must release the riders, with no further tick.
        game.server.stop();
        assertFalse(held(game.player) || held(rider) || BifrostJourneys.isRiding(game.player));
    }
}
