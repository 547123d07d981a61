/*
 * Checks each condition of the test power by asking whether the dummy ability it guards reads as
 * enabled after a tick. One TestGame is started in the static block and shared by every test. The
 * player's advancements, held keys, karma and held items therefore carry over from test to test.
 * Some tests set their state back at the end, such as releasing the keys or setting karma to 0.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.networking.NetworkManager;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's conditions, each enabling a dummy ability of the test power dreyse_tests:cond_conditions. */
class ConditionsTest {

    private static final TestGame game;

    static {
        try {
            game = TestGame.start();
            game.command("superpower add dreyse_tests:cond_conditions Dev");
            // One tick lets the newly added power evaluate its conditions before any test reads
            // them.
            game.tick(1);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Reads whether the named ability of the test power is enabled on the shared player.
     */
    private static boolean on(String ability) { return game.enabled("dreyse_tests:cond_conditions", ability); }

    @Test
    void hasAdvancementFollowsTheGrant() {
        assertFalse(on("advanced"));
        // Grants every criterion of the named advancement. The tick that follows lets the
        // condition see the grant.
        game.player.m_8960_().grantAll(game.server.m_129889_().m_136041_(new ResourceLocation("dreyse_heroes:kryptonian/root")));
        game.tick(1);
        assertTrue(on("advanced"));
    }

    @Test
    void abilityKeyHoldToggleAndFirstTicks() {
        game.keys(0b01);
        game.tick(1);
        assertTrue(on("hold"));
        assertFalse(on("toggle"));
        // first is on only during the opening ticks of a hold. It is on after 1 tick and off after
        // 1 + 3 = 4 ticks.
        assertTrue(on("first"), "hold enabled 1 tick");
        game.tick(3);
        assertFalse(on("first"), "hold enabled for more than 3 ticks");

        // Both keys are set and then cleared with no tick between them, which shows that the
        // toggle reacts to the press itself and not to a key held across a tick.
        game.keys(0b11); // key 2 pressed: toggle on
        game.keys(0b01); // released: stays on
        game.tick(1);
        assertTrue(on("toggle"));
        game.keys(0b00);
        game.tick(1);
        assertFalse(on("hold"));
        assertTrue(on("toggle"));
        // Key 2 alone, set after all keys were released, counts as a new press and turns the
        // toggle back off.
        game.keys(0b10); // pressed again: toggle off
        game.tick(1);
        assertFalse(on("toggle"));
        game.keys(0);
    }

    @Test
    void dealtDamageNeedsTheMinimumAndLastsTheWindow() {
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 3, 64, 0);
        TestGame.hurt(zombie, 3, "generic", game.player);
        game.tick(1);
        assertFalse(on("dealt"), "3 < min_damage 4");
        // Zeroing the zombie's invulnerability timer lets the next hurt land straight after the
        // previous one.
        zombie.invulnerableTime = 0;
        TestGame.hurt(zombie, 5, "generic", game.player);
        game.tick(2);
        zombie.invulnerableTime = 0;
        TestGame.hurt(zombie, 1, "generic", game.player);
        // The 5 damage hit is 2 + 3 = 5 ticks old at this point, so one more tick closes the
        // window.
        game.tick(3);
        assertTrue(on("dealt"), "a weaker hit inside the window does not undo the 5");
        game.tick(1);
        assertFalse(on("dealt"), "window of 5 ticks over");
        // Damage with no attacker must not count as dealt by the player.
        TestGame.hurt(zombie, 5, "generic", null);
        game.tick(1);
        assertFalse(on("dealt"), "not dealt by the player");
    }

    @Test
    void karmaWithinTrackBounds() {
        assertTrue(on("honor"), "neutral 0 within -5..5");
        assertFalse(on("good"));
        // One command names no track and the other names honor. good and honor then read different
        // values, which shows that each condition checks its own track.
        game.command("dreyse karma set Dev 10");
        game.command("dreyse karma set Dev 6 honor");
        game.tick(1);
        assertTrue(on("good"), "min is inclusive");
        assertFalse(on("honor"));
        game.command("dreyse karma set Dev 5 honor");
        game.command("dreyse karma set Dev 9");
        game.tick(1);
        assertTrue(on("honor"), "max is inclusive");
        assertFalse(on("good"));
    }

    @Test
    void mjolnirReturningWhileTheThrownHammerFliesHome() {
        // Karma is set back to 0 at the end, so tests that follow start neutral.
        game.command("dreyse karma set Dev 600"); // worthy
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.MJOLNIR.get()));
        game.player.useItem(InteractionHand.MAIN_HAND);
        game.tick(2);
        assertFalse(on("returning"), "flying out");
        // Receives the return packet as if it came from the client, which starts the thrown hammer
        // flying back.
        NetworkManager.receive(NetworkManager.Side.C2S, new ResourceLocation("dreyse_heroes:mjolnir_return"),
                new FriendlyByteBuf(Unpooled.buffer()), game.player);
        game.tick(1);
        assertTrue(on("returning"));
        // 100 ticks give the hammer time to arrive. Catching it ends returning and puts it back in
        // the main hand.
        game.tick(100);
        assertFalse(on("returning"), "caught");
        assertEquals(ModBlocks.MJOLNIR.get(), game.player.m_21205_().m_41720_());
        game.command("dreyse karma set Dev 0");
    }
}
