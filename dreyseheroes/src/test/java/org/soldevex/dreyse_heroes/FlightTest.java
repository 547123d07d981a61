/*
 * Checks flight on a shared player who has no superpower. The can_fly and levitation_speed
 * attribute bases are set directly, and flight starts or stops through the set_flying packet,
 * received as if from the client. The hero flight handler, reached through the player extension,
 * reports the flight type and the hover, levitation and boost values. Palladium's FlightHandler is
 * read to check that its animation state and timers follow. Each test starts from grounded(),
 * which clears the packet, attributes, sprinting, crouching and bifrost riding, waits 20 ticks,
 * and leaves the player at rest at y 70.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.entity.FlightHandler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroFlightHandler.FlightType;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** FlightHandler (can_fly), the set_flying packet, entity.HeroFlightHandler, and the flight mixin rules
 *  (PalladiumFlightHandlerMixin, PlayerMixin standing pose while a flight animation runs). */
class FlightTest {

    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    private static HeroFlightHandler flight() { return ((HeroPlayerExtension) game.player).getHeroFlightHandler(); }

    private static void base(Attribute attribute, double value) { game.player.m_21051_(attribute).m_22100_(value); }

    /**
     * Writes the single boolean the set_flying packet carries and passes it to the C2S receiver as
     * if the player sent it, so the server-side handling runs without a client.
     */
    private static void setFlying(boolean flying) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(flying);
        NetworkManager.receive(NetworkManager.Side.C2S, new ResourceLocation("dreyse_heroes:set_flying"), buf, game.player);
    }

    @BeforeEach
    void grounded() {
        setFlying(false);
        base(ModAttributes.CAN_FLY.get(), 0);
        base(ModAttributes.LEVITATION_SPEED.get(), 0);
        game.player.m_6858_(false);
        game.player.m_20260_(false);
        ((HeroPlayerExtension) game.player).setBifrostRiding(false);
        // 20 ticks let flight, pose and animation left over from the previous test settle before
        // the player is placed.
        game.tick(20);
        game.player.m_7678_(0.5, 70, 0.5, 0, 0);
        // Velocity is zeroed so a fall or boost from before does not carry into the test.
        game.player.m_20256_(Vec3.f_82478_);
    }

    @Test
    void canFlyGivesFlightSpeedAndTheFlyingPacketHovers() {
        base(ModAttributes.CAN_FLY.get(), 1);
        game.tick(1);
        // One tick after can_fly is set, flight_speed reads 1.0. It drops back to 0.0 once can_fly
        // is removed.
        assertEquals(1.0, game.player.m_21133_(ModAttributes.FLIGHT_SPEED.get()), 1e-9);
        // This flag is switched on first so the test can see the packet turn it off.
        game.player.m_150110_().f_35935_ = true;
        setFlying(true);
        assertEquals(FlightType.NORMAL, flight().getFlightType());
        assertFalse(game.player.m_150110_().f_35935_, "vanilla flying off");
        game.tick(10);
        // Hovering holds the player at exactly y 70 for 10 ticks, with a hovering value of 1.
        assertEquals(70, game.player.m_20186_(), 1e-9, "hovers");
        assertEquals(1f, flight().getHoveringValue());

        base(ModAttributes.CAN_FLY.get(), 0);
        game.tick(1);
        assertEquals(0.0, game.player.m_21133_(ModAttributes.FLIGHT_SPEED.get()), 1e-9);
        assertEquals(FlightType.NONE, flight().getFlightType(), "losing can_fly ends flight");
        game.tick(10);
        // Once flight has ended the player falls, dropping below 69 within 10 ticks.
        assertTrue(game.player.m_20186_() < 69);
    }

    @Test
    void theFlyingPacketStartsOnlyTheAvailableType() {
        // With neither can_fly nor levitation speed, no flight type is available, so the packet
        // leaves NONE.
        setFlying(true);
        assertEquals(FlightType.NONE, flight().getFlightType());
        base(ModAttributes.LEVITATION_SPEED.get(), 0.5);
        setFlying(true);
        assertEquals(FlightType.LEVITATION, flight().getFlightType());
        game.tick(10);
        // After 10 ticks the levitation animation has reached 1 and the boost is still 0.
        assertEquals(1f, flight().getLevitationAnimation(1));
        assertEquals(0f, flight().flightBoost, "no boost in levitation");
        setFlying(false);
        assertEquals(FlightType.NONE, flight().getFlightType());
    }

    @Test
    void sprintingFlightFollowsTheLookAndDrivesPalladiumsFlightState() {
        base(ModAttributes.CAN_FLY.get(), 1);
        setFlying(true);
        game.player.m_6858_(true);
        // After 12 sprinting ticks at pitch -30, the boost is 3, the z speed is above 0.3 and the
        // body pitch is above 30 degrees.
        game.player.m_7678_(0.5, 70, 0.5, 0, -30); // looking south and up
        game.tick(12);
        assertEquals(3f, flight().flightBoost, "propelled");
        assertTrue(game.player.m_20184_().f_82481_ > 0.3, "heads along the look");
        assertTrue(flight().getBodyPitch(1) > 30f, "body lies along the look");

        FlightHandler palladium = FlightHandler.get(game.player);
        assertEquals(FlightHandler.AnimationState.PROPELLED, palladium.getAnimationState());
        // After those same 12 ticks, Palladium's in-flight timer reads 10 and its propulsion timer
        // reads 14.
        assertEquals(10, palladium.getInFlightTimer());
        assertEquals(14, palladium.getPropulsionTimer());

        ((HeroPlayerExtension) game.player).setBifrostRiding(true);
        // While bifrost riding with sprint off, the propulsion timer stays at 14 for 12 ticks.
        // Once the ride ends, a single tick moves the state to MOVING.
        game.player.m_6858_(false);
        game.tick(12);
        assertEquals(14, palladium.getPropulsionTimer(), "frozen while bifrost riding");
        ((HeroPlayerExtension) game.player).setBifrostRiding(false);
        game.tick(1);
        assertEquals(FlightHandler.AnimationState.MOVING, palladium.getAnimationState());
    }

    @Test
    void aCrouchingPlayerKeepsTheStandingSizeWhileHovering() {
        game.player.m_20260_(true);
        game.tick(1);
        // 1.5 is the crouching height. Once hovering, the player keeps the standing height of 1.8
        // and the eye height of 1.62.
        assertEquals(1.5f, game.player.m_20206_());
        base(ModAttributes.CAN_FLY.get(), 1);
        setFlying(true);
        game.tick(2); // the pose reads the animation of the tick before
        assertEquals(1.8f, game.player.m_20206_());
        assertEquals(1.62f, game.player.m_20192_());
    }
}
