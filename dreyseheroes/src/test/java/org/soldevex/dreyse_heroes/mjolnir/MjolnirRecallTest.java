/*
 * Tests the recall packet sent from the client. Sneaking with a hammer in hand bonds or unbonds
 * it; otherwise the server finds the bonded hammer and sends it back to its owner. The tests cover
 * where the hammer is looked for: a planted block, a hammer in flight, a chest stash, and a mob or
 * another player holding it. They also show that an airborne hammer comes before a planted one.
 * Alex is a second player who acts as a rival holder. The saved data keeps the bond, the planted
 * spot and the stash across a save and reload.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The recall key: bonding, where the hammer is looked for and in what order, the records kept across a save. */
class MjolnirRecallTest extends MjolnirPlay {

    static ServerPlayer alex;

    @BeforeAll
    static void joinAlex() {
        // A second player with a fixed id, given the same karma 600 that the reset gives Dev.
        alex = new ServerPlayer(game.server, level, new GameProfile(UUID.fromString("00000000-0000-0000-0000-000000000002"), "Alex"));
        game.server.addPlayer(alex);
        game.command("dreyse karma set Alex 600");
    }

    @BeforeEach
    void placeAlex() {
        // Before each test, Alex stands 3 blocks from the origin with an empty main hand.
        alex.m_7678_(3.5, 64, 0.5, 0, 0);
        alex.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    /** Drops the held hammer looking down from (x, 64, z): it plants itself on the ground there. */
    private BlockPos plantHeld(double x, double z) {
        // Pitch 90 looks straight down, so the dropped hammer lands below the player's feet.
        player.m_7678_(x, 64, z, 0, 90);
        player.m_36176_(player.m_21205_(), false);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        game.tick(2);
        // The planted block is expected at the block that contains the drop point, so (0.5, 64,
        // 0.5) gives (0, 64, 0).
        BlockPos pos = BlockPos.m_274561_(x, 64, z);
        assertTrue(level.m_7702_(pos) instanceof MjolnirBlockEntity);
        return pos;
    }

    @Test
    void recallBringsBackThePlantedHammer() {
        holdBonded(player);
        BlockPos pos = plantHeld(0.5, 0.5);
        // Recall is sent from 40 blocks away from the planted block.
        player.m_7678_(0.5, 64, 40.5, 0, 0);
        assertTrue(packet(player, "mjolnir_recall"));
        assertTrue(level.m_8055_(pos).m_60795_());
        assertNull(MjolnirSavedData.get(game.server).getPlanted(player.m_20148_()));
        assertEquals(pos, hammers(level).get(0).m_20183_()); // near enough: it starts at the block
        // After 30 ticks the hammer is back in hand and still bonded to the player.
        game.tick(30);
        assertTrue(MjolnirWorthiness.isOwner(player, player.m_21205_(), game.server));
    }

    @Test
    void sneakingBondsAndUnbondsButNotAnothersHammer() {
        ItemStack stack = holdBonded(player);
        assertEquals(player.m_20148_(), MjolnirItem.getOwner(stack));
        // The item's bond and the saved bond for the player must be the same value.
        assertEquals(MjolnirItem.getBond(stack), MjolnirSavedData.get(game.server).getBond(player.m_20148_()));
        assertTrue(game.told().contains("now bonded"));

        // Alex holds a copy of Dev's bonded hammer. Alex's sneaking recall must leave Dev as owner
        // and tell Alex it is already bonded.
        alex.m_21008_(InteractionHand.MAIN_HAND, stack.m_41777_());
        alex.m_20260_(true);
        packet(alex, "mjolnir_recall");
        alex.m_20260_(false);
        assertEquals(player.m_20148_(), MjolnirItem.getOwner(alex.m_21205_()));
        assertTrue(alex.messages.get(alex.messages.size() - 1).getString().contains("already bonded"));

        // The owner's second sneaking recall unbonds, clearing both the item's owner and the saved
        // bond.
        player.m_20260_(true);
        packet(player, "mjolnir_recall");
        assertNull(MjolnirItem.getOwner(player.m_21205_()));
        assertNull(MjolnirSavedData.get(game.server).getBond(player.m_20148_()));
    }

    @Test
    void aNewBondStripsTheOldHammer() {
        holdBonded(player);
        BlockPos old = plantHeld(30.5, 0.5);
        // Bonding a second hammer strips the planted first one of its owner in the block, in its
        // stored stack and in the saved record.
        holdBonded(player);
        MjolnirBlockEntity planted = (MjolnirBlockEntity) level.m_7702_(old);
        assertNull(planted.getOwner());
        assertNull(MjolnirItem.getOwner(planted.getStack()));
        assertNull(MjolnirSavedData.get(game.server).getPlanted(player.m_20148_()));
    }

    @Test
    void anAirborneHammerComesBeforeThePlantedOne() {
        holdBonded(player);
        BlockPos pos = plantHeld(-20.5, 0.5);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        // A second, fresh hammer is thrown and is airborne 3 ticks later when recall is sent.
        // Recall turns it back while the planted one stays in place.
        player.m_21008_(InteractionHand.MAIN_HAND, hammer());
        player.useItem(InteractionHand.MAIN_HAND);
        game.tick(3);
        packet(player, "mjolnir_recall");
        assertEquals(MjolnirEntity.State.RETURNING, hammers(level).get(0).getState());
        assertTrue(level.m_7702_(pos) instanceof MjolnirBlockEntity);
    }

    @Test
    void aHammerAnotherFliesIsTakenOver() {
        // Alex throws a copy of Dev's bonded hammer. Dev's recall makes Dev its owner and brings
        // it to Dev's hand within 20 ticks.
        alex.m_21008_(InteractionHand.MAIN_HAND, holdBonded(player).m_41777_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        alex.useItem(InteractionHand.MAIN_HAND);
        game.tick(3);
        packet(player, "mjolnir_recall");
        MjolnirEntity hammer = hammers(level).get(0);
        assertEquals(player.m_20148_(), hammer.getOwnerUUID());
        assertEquals(MjolnirEntity.State.RETURNING, hammer.getState());
        game.tick(20);
        assertTrue(isHammer(player.m_21205_()));
    }

    /** Bonds a hammer and puts it in slot 0 of a chest placed at {@code pos}, through the chest's menu. */
    private Container stashBondedHammer(BlockPos pos) {
        ItemStack stack = holdBonded(player);
        level.m_46597_(pos, Blocks.CHEST.m_49966_());
        Container chest = (Container) level.m_7702_(pos);
        player.openContainerAt(pos);
        // The stack is put into slot 0 while the menu is open, and then the hand is emptied so
        // only the chest holds the hammer.
        chest.m_6836_(0, stack);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_6915_(); // closing the menu records the stash
        return chest;
    }

    @Test
    void aHammerStashedInAChestIsTrackedAndRecalledFromAfar() {
        BlockPos pos = new BlockPos(3, 64, 3);
        Container chest = stashBondedHammer(pos);
        assertEquals(pos, MjolnirSavedData.get(game.server).getStashed(player.m_20148_()).pos());

        player.m_7678_(0.5, 64, 200.5, 0, 0); // out of reach of the nearby search
        packet(player, "mjolnir_recall");
        // Recall empties the chest slot at once, and the hammer is in hand within 80 ticks.
        assertTrue(chest.m_8020_(0).m_41619_());
        game.tick(80);
        assertTrue(isHammer(player.m_21205_()));
    }

    @Test
    void aHammerTakenBackOutOfTheChestIsNotRecalledTwice() {
        BlockPos pos = new BlockPos(-3, 64, 3);
        Container chest = stashBondedHammer(pos);
        // Taking the hammer out through the menu and closing it clears the stash record, so recall
        // has nothing to fetch and the player ends with exactly one hammer.
        player.openContainerAt(pos);
        player.m_21008_(InteractionHand.MAIN_HAND, chest.m_8020_(0));
        chest.m_6836_(0, ItemStack.f_41583_);
        player.m_6915_();

        packet(player, "mjolnir_recall");
        game.tick(80);
        assertTrue(hammers(level).isEmpty());
        assertEquals(1, player.m_150109_().f_35974_.stream().filter(MjolnirPlay::isHammer).count());
        assertNull(MjolnirSavedData.get(game.server).getStashed(player.m_20148_()));
    }

    @Test
    void nearbyHammersAreTakenFromWhoeverHoldsThem() {
        ItemStack stack = holdBonded(player);
        Zombie zombie = EntityType.ZOMBIE.m_20615_(level);
        zombie.m_7678_(5.5, 64, 5.5, 0, 0);
        level.m_7967_(zombie);
        zombie.m_21008_(InteractionHand.MAIN_HAND, stack);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The zombie 5 blocks away holds the bonded hammer, and recall empties its hand at once.
        packet(player, "mjolnir_recall");
        assertTrue(zombie.m_21205_().m_41619_());
        game.tick(20);
        assertTrue(isHammer(player.m_21205_()));

        // Then Alex holds the hammer, and recall takes it from a player in the same way.
        alex.m_21008_(InteractionHand.MAIN_HAND, player.m_21205_());
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        packet(player, "mjolnir_recall");
        assertTrue(alex.m_21205_().m_41619_());
    }

    @Test
    void bondAndPlantedSpotSurviveASaveAndLoad() {
        holdBonded(player);
        BlockPos pos = plantHeld(0.5, 0.5);
        // A save followed by a reload of the level's stored data. The planted position must come
        // back unchanged, and recall must still work from it.
        level.m_8895_().m_78151_();
        level.m_8895_().reload();
        assertEquals(pos, MjolnirSavedData.get(game.server).getPlanted(player.m_20148_()).pos());
        packet(player, "mjolnir_recall");
        game.tick(20);
        assertTrue(MjolnirWorthiness.isOwner(player, player.m_21205_(), game.server));
    }

    @Test
    void theUnworthyCannotRecall() {
        holdBonded(player);
        BlockPos pos = plantHeld(-40.5, 0.5);
        // Karma 0 fails the worthiness check, so recall is refused with a message, the hammer
        // stays planted and nothing flies.
        game.command("dreyse karma set Dev 0");
        packet(player, "mjolnir_recall");
        assertTrue(game.told().contains("not worthy"));
        assertTrue(level.m_7702_(pos) instanceof MjolnirBlockEntity);
        assertTrue(hammers(level).isEmpty());
    }
}
