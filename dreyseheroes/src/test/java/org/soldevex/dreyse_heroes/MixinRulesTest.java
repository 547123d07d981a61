/*
 * Checks the rules the common mixins add to vanilla classes, using the shared game player and its
 * level. The threshold tests set the DAMAGE_THRESHOLD attribute and then hurt the player or let a
 * zombie push them, ending with threshold 0. The Mjolnir tests spawn item entities and a chest and
 * check the despawn age, refused damage and the stash record kept in MjolnirSavedData.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirItem;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirSavedData;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The common mixins' rules, applied by the agent: LivingEntityMixin (damage threshold), EntityMixin, ItemEntityMixin
 *  and ContainerMenuMixin. (The reaction sound and flash: DamageReactionAbilitiesTest; no crouch while flipped:
 *  GravityFlipAbilityTest; the flight mixins: FlightTest.) */
class MixinRulesTest {

    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Sets the player's damage threshold attribute to value; the tests treat 0 as no threshold.
     */
    private static void threshold(double value) { game.player.m_21051_(ModAttributes.DAMAGE_THRESHOLD.get()).m_22100_(value); }

    @Test
    void damageThresholdCancelsSmallHitsButNotBypassingOnes() {
        threshold(5);
        // Clearing invulnerableTime before each hit ensures post-hit invulnerability is not what
        // rejects the next one.
        game.player.invulnerableTime = 0;
        // A hit equal to the threshold is cancelled: 5 against threshold 5 returns false and
        // health stays at 20.
        assertFalse(TestGame.hurt(game.player, 5, "generic", null), "at the threshold");
        assertEquals(20f, game.player.m_21223_());
        assertTrue(TestGame.hurt(game.player, 6, "generic", null), "above it");
        game.player.invulnerableTime = 0;
        // generic_kill bypasses invulnerability, which also carries a 1-point hit past threshold
        // 5.
        assertTrue(TestGame.hurt(game.player, 1, "generic_kill", null), "bypasses invulnerability");
        threshold(0);
        game.player.invulnerableTime = 0;
        assertTrue(TestGame.hurt(game.player, 1, "generic", null), "no threshold");
        game.player.m_21153_(20);
    }

    @Test
    void mobsPushOnlyPlayersWithoutAThreshold() {
        // The zombie overlaps the player, so each round is a push test.
        Zombie zombie = game.spawn(EntityType.ZOMBIE, 0.8, 64, 0.5);
        for (double t : new double[]{5, 0}) {
            threshold(t);
            // Position and motion are reset each round so a push from the previous round does not
            // carry over.
            game.player.m_7678_(0.5, 64, 0.5, 0, 0);
            game.player.m_20256_(Vec3.f_82478_);
            zombie.m_7678_(0.8, 64, 0.5, 0, 0);
            game.tick(1);
            // With threshold 5 the player's x motion stays 0 (no push); with 0 the zombie pushes
            // them.
            assertEquals(t > 0, game.player.m_20184_().f_82479_ == 0, "threshold " + t);
        }
        zombie.m_146870_();
    }

    @Test
    void aLooseMjolnirNeverDespawnsAndTakesNoDamage() {
        ItemEntity frozen = new ItemEntity(game.player.m_9236_(), 5.5, 64, 5.5, new ItemStack(ModBlocks.MJOLNIR.get()));
        frozen.m_32064_();
        game.player.m_9236_().m_7967_(frozen);
        ItemEntity coal = new ItemEntity(game.player.m_9236_(), 5.5, 64, 9.5, new ItemStack(Items.f_42413_));
        coal.m_32064_();
        game.player.m_9236_().m_7967_(coal);
        game.tick(10);
        // The hammer's age is pushed back every tick so it goes negative and never reaches
        // despawn, while the coal ages normally to 10 in 10 ticks.
        assertTrue(frozen.age() < 0 && coal.age() == 10, "lifetime extended every tick");
        // The hammer refuses a 100-point hit and stays alive, while the same hit on the coal is
        // accepted.
        assertFalse(frozen.m_6469_(game.player.m_9236_().m_269111_().m_269264_(), 100));
        assertTrue(frozen.m_6084_());
        assertTrue(coal.m_6469_(game.player.m_9236_().m_269111_().m_269264_(), 100));
        // The block at the hammer's spot stays air, so nothing turns the dropped hammer into a
        // placed block.
        assertEquals(Blocks.f_50016_, game.player.m_9236_().m_8055_(new BlockPos(5, 64, 5)).m_60734_(), "a never-pick-up hammer stays an item");
    }

    @Test
    void onlyAnOwnedMjolnirInTheChestItselfIsRecordedAsStashed() {
        BlockPos pos = new BlockPos(-4, 64, 0);
        game.player.m_9236_().m_46597_(pos, Blocks.CHEST.m_49966_());
        ItemStack owned = new ItemStack(ModBlocks.MJOLNIR.get());
        MjolnirItem.bond(owned, game.player, UUID.randomUUID());
        game.player.m_150109_().m_6836_(5, owned); // in the player's own part of the menu
        game.player.openContainerAt(pos);
        ((Container) game.player.m_9236_().m_7702_(pos)).m_6836_(0, new ItemStack(ModBlocks.MJOLNIR.get())); // unowned
        game.player.m_6915_();
        // The owned hammer is only in the player's inventory part of the menu and the chest holds
        // an unowned one, so closing the container records no stash.
        assertNull(MjolnirSavedData.get(game.server).getStashed(game.player.m_20148_()));
    }
}
