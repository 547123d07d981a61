/*
 * Checks kryptonite weakening: each player tick the handler gives a player holding kryptonite, or
 * near placed kryptonite blocks, a kryptonite effect whose amplifier grows with the amount, and
 * players nearby a weaker one. The tests share the game player and a second player, Other; clear()
 * empties both hands and removes the effect after every test, so each starts with no effect. The
 * last test uses platinum kryptonite on Other and checks that the power is granted and the stack
 * used up.
 */
package org.soldevex.dreyse_heroes;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.threetag.palladium.power.PowerManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** KryptoniteHandler (each player tick) and PlatinumKryptoniteItem. */
class KryptoniteHandlerTest {

    private static final TestGame game;
    /**
     * Second player shared by all tests, placed at (3.5, 64, 0.5) to stand near the main player.
     */
    private static final ServerPlayer other;

    static {
        try {
            game = TestGame.start();
            other = new ServerPlayer(game.server, game.server.m_129783_(), new GameProfile(UUID.randomUUID(), "Other"));
            other.m_7678_(3.5, 64, 0.5, 0, 0);
            game.server.addPlayer(other);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The kryptonite amplifier on the player, -1 without the effect. */
    private static int amp(ServerPlayer p) {
        MobEffectInstance e = p.m_21124_(ModEffects.KRYPTONITE.get());
        // Returns -1 when the effect is absent, so 0 still means the weakest effect is present.
        return e == null ? -1 : e.m_19564_();
    }

    private static void hold(ServerPlayer p, int count) {
        // A count of 0 puts ItemStack.f_41583_ in hand rather than building a kryptonite stack of
        // size 0.
        p.m_21008_(InteractionHand.MAIN_HAND, count == 0 ? ItemStack.f_41583_ : new ItemStack(ModBlocks.KRYPTONITE.get(), count));
    }

    @AfterEach
    void clear() {
        for (ServerPlayer p : new ServerPlayer[]{game.player, other}) {
            hold(p, 0);
            p.m_21195_(ModEffects.KRYPTONITE.get());
        }
    }

    @Test
    void carriedKryptoniteWeakensByCountAndLessForPlayersNearby() {
        hold(game.player, 7);
        game.tick(1);
        // Seven carried gives (7 - 1) / 3 = 2 for the holder; Other, nearby, gets one less, 1.
        assertEquals(2, amp(game.player), "(7-1)/3");
        assertEquals(1, amp(other), "one weaker nearby");
        hold(game.player, 64);
        game.tick(1);
        // 64 would give (64 - 1) / 3 = 21, but the amplifier stops at 4 and Other gets 3.
        assertEquals(4, amp(game.player), "capped at 4");
        assertEquals(3, amp(other));
    }

    @Test
    void placedKryptoniteCountsWithinEightBlocks() {
        // Offsets of -9 and -8 on x: only the block at 8 is within range.
        BlockPos far = game.player.m_20183_().m_7918_(-9, 0, 0), near = game.player.m_20183_().m_7918_(-8, 0, 0);
        game.player.m_9236_().m_46597_(far, ModBlocks.KRYPTONITE_BLOCK.get().m_49966_());
        game.tick(1);
        assertEquals(-1, amp(game.player));
        game.player.m_9236_().m_46597_(near, ModBlocks.KRYPTONITE_ORE.get().m_49966_());
        game.tick(1);
        assertEquals(0, amp(game.player));
        // Both blocks are set back because the level is shared with later tests.
        game.player.m_9236_().m_46597_(far, Blocks.f_50016_.m_49966_());
        game.player.m_9236_().m_46597_(near, Blocks.f_50016_.m_49966_());
    }

    @Test
    void kingdomComeMakesImmune() {
        // The kingdom_come advancement makes Other immune: it gets no effect, passes none on, and
        // takes none from a carrier beside it.
        other.m_8960_().grantAll(game.server.m_129889_().m_136041_(new ResourceLocation("dreyse_heroes:kingdom_come")));
        hold(other, 64);
        game.tick(1);
        assertEquals(-1, amp(other));
        assertEquals(-1, amp(game.player), "nothing spreads from an immune carrier");
        hold(other, 0);
        hold(game.player, 64);
        game.tick(1);
        assertEquals(-1, amp(other), "nor to an immune player nearby");
    }

    @Test
    void platinumKryptoniteGrantsTheKryptonianPowerAndIsUsedUp() {
        other.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.PLATINUM_KRYPTONITE.get()));
        // Using the platinum kryptonite must add the kryptonian power and leave the main hand
        // empty.
        other.useItem(InteractionHand.MAIN_HAND);
        assertTrue(PowerManager.getPowerHandler(other).get().getPowerHolders().containsKey(new ResourceLocation("dreyse_heroes:kryptonian")));
        assertTrue(other.m_21205_().m_41619_());
    }
}
