/*
 * Tests the planted hammer block. plantBonded drops a bonded hammer so that it becomes a block,
 * and lift uses the main hand on that block's top face. The block keeps its owner and facing, and
 * whether lifting works depends on karma, which MjolnirPlay sets back to 600 before each test. The
 * reset clears hammer entities and item entities but not planted blocks, so each test plants at
 * its own x.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The planted hammer: what the block keeps, and lifting it. */
class MjolnirBlockTest extends MjolnirPlay {

    /** Bonds a hammer and drops it facing yaw 180 onto the ground at (x, 64, 0): it plants itself there. */
    private BlockPos plantBonded(int x) {
        ItemStack stack = holdBonded(player);
        player.m_7678_(x + 0.5, 64, 0.5, 180F, 90F);
        player.m_36176_(stack, false);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Two ticks let the dropped hammer fall and plant itself before the player is moved back
        // to the origin.
        game.tick(2);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        return new BlockPos(x, 64, 0);
    }

    private InteractionResult lift(BlockPos pos) {
        // Aims at the centre of the block from above, as a click on its top face, and returns the
        // interaction result.
        return player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    @Test
    void theWorthyLiftAPlantedHammerIntoTheHand() {
        BlockPos pos = plantBonded(5);
        MjolnirBlockEntity planted = (MjolnirBlockEntity) level.m_7702_(pos);
        assertEquals(player.m_20148_(), planted.getOwner());
        assertEquals(8, level.m_8055_(pos).m_61143_(MjolnirBlock.ROTATION)); // yaw 180 = 8 sixteenths
        // CONSUME comes back both on success here and on refusal below, so the tests tell the
        // cases apart by the world, not by the result.
        assertEquals(InteractionResult.CONSUME, lift(pos));
        assertTrue(level.m_8055_(pos).m_60795_());
        assertTrue(MjolnirWorthiness.isOwner(player, player.m_21205_(), game.server));
        // Lifting also clears the owner's saved planted record.
        assertNull(MjolnirSavedData.get(game.server).getPlanted(player.m_20148_()));
    }

    @Test
    void withAFullHandTheHammerGoesToTheInventory() {
        BlockPos pos = plantBonded(7);
        // With the main hand already holding an item, the lifted hammer must land in another
        // inventory slot.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42413_));
        lift(pos);
        assertTrue(level.m_8055_(pos).m_60795_());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(MjolnirPlay::isHammer));
    }

    @Test
    void theUnworthyAreRefusedAndTheDamnedSmitten() {
        BlockPos pos = plantBonded(9);
        // Karma 0 brings a refusal and −500 brings a lightning strike. In both cases the block
        // stays and the hand stays empty.
        game.command("dreyse karma set Dev 0");
        assertEquals(InteractionResult.CONSUME, lift(pos));
        assertTrue(game.told().contains("not worthy"));
        assertTrue(level.m_7702_(pos) instanceof MjolnirBlockEntity);
        assertTrue(player.m_21205_().m_41619_());

        game.command("dreyse karma set Dev -500");
        lift(pos);
        assertTrue(game.told().contains("smites"));
        assertTrue(level.entityList().stream().anyMatch(e -> e instanceof LightningBolt));
        assertTrue(level.m_7702_(pos) instanceof MjolnirBlockEntity);
    }
}
