/*
 * Checks the damagelook ability on one shared game. Key 1 carries configured damage, fire,
 * slowness, range and a tag exclusion, and key 2 keeps all defaults. Each case spawns its zombie
 * at its own x, so entities and blocks from earlier cases stay out of the line of sight. After
 * each test the keys are released and one tick runs.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** damagelook (power dreyse_tests:ab2_damagelook: key 1 = 4 magic damage, 3 s fire, slowness II 5 s, range 10,
 *  excluded tag "friend"; key 2 = all defaults). */
class DamageLookAbilityTest {

    private static final TestGame game;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        game.command("superpower add dreyse_tests:ab2_damagelook Dev");
    }

    /** A zombie 4 blocks in front of the player, who stands at (x+0.5, 64, 0.5) looking along +z. */
    private static LivingEntity zombieAhead(int x) {
        // The zombie stands at z 4.5, 4 blocks ahead of the player at z 0.5, which is within the
        // range of 10.
        LivingEntity zombie = game.spawn(EntityType.ZOMBIE, x + 0.5, 64, 4.5);
        game.player.m_7678_(x + 0.5, 64, 0.5, 0, 0);
        return zombie;
    }

    /**
     * Reads the remaining fire ticks from the entity's saved data under the "Fire" key.
     */
    private static int fireTicks(LivingEntity e) { return e.m_20240_(new CompoundTag()).m_128451_("Fire"); }

    @AfterEach
    void release() { game.keys(0); game.tick(1); }

    @Test
    void damagesBurnsAndSlowsTheLookedAtEntity() {
        LivingEntity zombie = zombieAhead(0);
        game.keys(1);
        game.tick(1);
        // A zombie's 20 health less 4 magic damage leaves 16.
        assertEquals(16, zombie.m_21223_());
        // 3 s of fire is 60 ticks. Accepting 59 allows for one tick already burned.
        assertTrue(fireTicks(zombie) >= 59, "fire " + fireTicks(zombie));
        MobEffectInstance slow = zombie.m_21124_(MobEffects.SLOWNESS);
        // Amplifier 1 is slowness II, and 5 s is 100 ticks, which may already have counted down a
        // few.
        assertEquals(1, slow.m_19564_());
        assertTrue(slow.m_19557_() > 95 && slow.m_19557_() <= 100);
    }

    @Test
    void sparesTheTaggedTheWalledOffAndDoesNothingByDefault() {
        LivingEntity friend = zombieAhead(10);
        // Adding the excluded tag spares this zombie completely: no damage and no fire.
        friend.m_19880_().add("friend");
        game.keys(1);
        game.tick(1);
        assertEquals(20, friend.m_21223_());
        assertEquals(0, fireTicks(friend));

        LivingEntity walled = zombieAhead(20);
        // Key 1 is still held here, and the block placed between player and zombie stops the hit
        // on the next tick.
        game.player.m_9236_().m_46597_(new BlockPos(20, 65, 2), Blocks.f_50069_.m_49966_());
        game.tick(1);
        assertEquals(20, walled.m_21223_());

        LivingEntity plain = zombieAhead(30);
        // Key 2 runs with defaults, and with them the ability harms nothing, even at half a block
        // away.
        plain.m_7678_(30.5, 64, 1.0, 0, 0);  // even right in front
        game.keys(2);
        game.tick(1);
        assertEquals(20, plain.m_21223_());
        assertNull(plain.m_21124_(MobEffects.SLOWNESS));
    }
}
