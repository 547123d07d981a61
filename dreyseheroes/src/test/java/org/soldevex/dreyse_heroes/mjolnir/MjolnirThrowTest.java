/*
 * Each test sets up blocks, mobs and held items through the world, player and game helpers
 * inherited from MjolnirPlay, advances the server with game.tick, and then checks blocks,
 * entities, inventories, saved data and the event names the level has recorded. Event checks read
 * only the entries recorded after a mark taken just before the action, so sounds from setup cannot
 * satisfy them. Steering, shortening and calling back the flying hammer all go through flight
 * packets sent as the owner, and the hammer entity's state is checked after each one.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.ModBlocks;

import static org.junit.jupiter.api.Assertions.*;

/** The hammer in hand and in flight: throw, melee, the flight packets, return and catch, losing the owner, falling. */
class MjolnirThrowTest extends MjolnirPlay {

    /**
     * Puts a fresh hammer in the main hand and uses it, failing the test unless the use answers
     * CONSUME; it returns the first hammer entity in the level, so callers rely on no other hammer
     * being in flight.
     */
    private MjolnirEntity throwHammer() {
        player.m_21008_(InteractionHand.MAIN_HAND, hammer());
        assertEquals(InteractionResult.CONSUME, player.useItem(InteractionHand.MAIN_HAND).m_19089_());
        return hammers(level).get(0);
    }

    /**
     * Creates the entity type with the given id at y 64 with zero yaw and pitch and adds it to the
     * level; the cast throws ClassCastException for a type that is not a LivingEntity.
     */
    private LivingEntity spawn(String type, double x, double z) {
        Entity entity = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(type)).m_20615_(level);
        entity.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(entity);
        return (LivingEntity) entity;
    }

    @Test
    void thrownHammerCutsBlocksHitsAndReturnsToTheHand() {
        // Stone and then coal ore stand on the line the throw follows, with the pig at z 20.5
        // beyond them, so one flight must cut through both blocks and still reach the pig.
        level.m_46597_(new BlockPos(0, 65, 5), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(0, 65, 8), Blocks.f_49997_.m_49966_()); // coal ore: in mjolnir_valuable
        LivingEntity pig = spawn("minecraft:pig", 0.5, 20.5);
        int mark = level.recorded.size();
        MjolnirEntity hammer = throwHammer();
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(player.m_36335_().m_41519_(ModBlocks.MJOLNIR.get()));
        assertTrue(recordedSince(level, mark).contains("dreyse_heroes:mjolnir_throw"));
        assertEquals(player.m_20148_(), hammer.getOwnerUUID());

        // Twelve ticks of flight must carry the hammer through both blocks and into the pig.
        game.tick(12);
        assertTrue(level.m_8055_(new BlockPos(0, 65, 5)).m_60795_());
        assertTrue(level.m_8055_(new BlockPos(0, 65, 8)).m_60795_());
        // Only the valuable block dropped something.
        assertEquals(java.util.List.of(Items.f_42413_), level.entityList().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList());
        assertTrue(pig.m_21223_() < pig.m_21233_());
        assertTrue(recordedSince(level, mark).contains("dreyse_heroes:mjolnir_hit"));

        // One distance packet of -5.0 must leave the hammer 10 below MAX_DISTANCE, so this
        // expected value depends on how the handler applies that step.
        assertTrue(packet(player, "mjolnir_distance", -5.0));
        assertEquals(MjolnirEntity.MAX_DISTANCE - 10F, hammer.getDistance());
        assertTrue(packet(player, "mjolnir_return"));
        assertEquals(MjolnirEntity.State.RETURNING, hammer.getState());
        // A fresh mark keeps the throw's own events from counting toward the catch.
        mark = level.recorded.size();
        game.tick(40);
        assertTrue(hammers(level).isEmpty());
        assertTrue(isHammer(player.m_21205_()));
        assertTrue(recordedSince(level, mark).contains("dreyse_heroes:mjolnir_catch"));
    }

    @Test
    void meleeHitDealsTheHammersDamageWithItsSound() {
        LivingEntity zombie = spawn("minecraft:zombie", 0.5, 2);
        player.m_21008_(InteractionHand.MAIN_HAND, hammer());
        int mark = level.recorded.size();
        assertTrue(player.attack(zombie));
        // A zombie starts at 20 health, and the hit removes the player's base attack of 1 plus the
        // item's bonus, so a bonus of 9 would leave 10.
        assertEquals(20F - 1F - MjolnirItem.attackDamageBonus(), zombie.m_21223_());
        assertTrue(recordedSince(level, mark).contains("dreyse_heroes:mjolnir_hit"));
    }

    @Test
    void flightFollowsTheAimAndResumesAfterAReturn() {
        MjolnirEntity hammer = throwHammer();
        player.m_146922_(90F); // now looking toward -x
        game.tick(15);
        // After 15 ticks the hammer must be past x -5, so the flight follows the owner's current
        // look rather than the direction of the throw.
        assertTrue(hammer.m_20185_() < -5, "hammer x " + hammer.m_20185_());
        packet(player, "mjolnir_return");
        game.tick(2);
        assertTrue(packet(player, "mjolnir_resume"));
        assertEquals(MjolnirEntity.State.CONTROLLED, hammer.getState());
        // Distance is measured from the player's eyes; it must grow over the next 5 ticks, which
        // shows the resumed hammer flying outward again.
        double before = hammer.m_20182_().m_82554_(player.m_146892_());
        game.tick(5);
        assertTrue(hammer.m_20182_().m_82554_(player.m_146892_()) > before);
    }

    @Test
    void caughtIntoTheInventoryWhenTheHandIsFull() {
        throwHammer();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42413_));
        packet(player, "mjolnir_return");
        game.tick(40);
        // The held coal stays in the hand, and the hammer goes into the main inventory slots
        // instead.
        assertEquals(Items.f_42413_, player.m_21205_().m_41720_());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(MjolnirPlay::isHammer));
    }

    @Test
    void hammerPlantsWhenItsOwnerLeaves() {
        MjolnirEntity hammer = throwHammer();
        // After three ticks of flight the owner is removed; one tick later the entity must be gone
        // and the hammer planted at the block the entity last occupied.
        game.tick(3);
        game.server.removePlayer(player);
        game.tick(1);
        game.server.addPlayer(player);
        // The removed entity still reports its last position, and that is where the block entity
        // and the saved record are expected.
        BlockPos at = hammer.m_20183_();
        assertTrue(hammers(level).isEmpty());
        MjolnirBlockEntity planted = (MjolnirBlockEntity) level.m_7702_(at);
        assertEquals(player.m_20148_(), planted.getOwner());
        assertEquals(at, MjolnirSavedData.get(game.server).getPlanted(player.m_20148_()).pos());
    }

    @Test
    void hammerFollowsItsOwnerIntoAnotherDimension() {
        throwHammer();
        game.tick(3);
        // The owner moves into the nether; one tick later the overworld has no hammer and the
        // nether holds one that is already returning.
        player.m_264318_(nether(game), 0.5, 64, 0.5, java.util.Set.of(), 0, 0);
        game.tick(1);
        assertTrue(hammers(level).isEmpty());
        assertEquals(MjolnirEntity.State.RETURNING, hammers(nether(game)).get(0).getState());
        game.tick(80);
        assertTrue(isHammer(player.m_21205_()));
    }

    @Test
    void hammerOfAnOwnerWhoTurnsUnworthySettlesWhereItIs() {
        MjolnirEntity hammer = throwHammer();
        game.tick(3);
        // Setting the owner's karma to 0 makes them unworthy; one tick later the flying hammer is
        // planted at its current block and the owner is told.
        game.command("dreyse karma set Dev 0");
        game.tick(1);
        assertTrue(hammers(level).isEmpty());
        assertTrue(level.m_7702_(hammer.m_20183_()) instanceof MjolnirBlockEntity);
        assertTrue(game.told().contains("no longer worthy"));
    }

    @Test
    void summonedHammerFallsFromTheSkyIntoACrater() {
        assertEquals("Mjolnir falls from the sky onto 10 64 10.", game.command("dreyse mjolnir summon 10 64 10"));
        assertEquals(MjolnirEntity.State.FALLING, hammers(level).get(0).getState());
        game.tick(100);
        MjolnirBlockEntity planted = (MjolnirBlockEntity) level.m_7702_(new BlockPos(10, 64, 10));
        assertNull(planted.getOwner());
        assertTrue(isHammer(planted.getStack()));
        // (13, 63, 10) is 3 blocks off in x and one below the landing spot, so the crater must be
        // at least that wide and deep.
        assertTrue(level.m_8055_(new BlockPos(13, 63, 10)).m_60795_()); // the crater
        assertTrue(dev.architectury.networking.NetworkManager.SENT.stream()
                .anyMatch(s -> s.id().m_135815_().equals("screen_shake")));
    }

    @Test
    void plantedHammerDropsGentlyWhenTheGroundGoes() {
        holdBonded(player);
        level.m_46597_(new BlockPos(20, 69, 20), Blocks.f_50069_.m_49966_());
        player.m_7678_(20.5, 70, 20.5, 90F, 90F); // standing on the pillar, looking down
        // The held stack is dropped and the hand emptied; within 2 ticks the dropped hammer must
        // be planted on top of the pillar at y 70.
        player.m_36176_(player.m_21205_(), false);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        game.tick(2);
        assertTrue(level.m_7702_(new BlockPos(20, 70, 20)) instanceof MjolnirBlockEntity);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        level.m_46597_(new BlockPos(20, 69, 20), Blocks.f_50016_.m_49966_());
        // Removing the supporting block turns the planted hammer into a FALLING entity at once,
        // without a tick.
        assertEquals(MjolnirEntity.State.FALLING, hammers(level).get(0).getState());
        // Twenty ticks let it fall six blocks and plant again at y 64 under the same owner, with
        // the saved record moved to the landing spot.
        game.tick(20);
        BlockPos landed = new BlockPos(20, 64, 20);
        MjolnirBlockEntity planted = (MjolnirBlockEntity) level.m_7702_(landed);
        assertEquals(player.m_20148_(), planted.getOwner());
        assertEquals(4, level.m_8055_(landed).m_61143_(MjolnirBlock.ROTATION)); // yaw 90 = 4 sixteenths
        assertEquals(landed, MjolnirSavedData.get(game.server).getPlanted(player.m_20148_()).pos());
    }
}
