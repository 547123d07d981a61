/*
 * Checks two reactions to being hurt by reading the level's list of recorded sound and particle
 * lines. Fire-typed damage plays a hiss, with a 10 tick cooldown. A bare-handed player attack
 * plays a flash particle and a punch sound. Both tests share the game and the record list, so each
 * one clears the list before it acts.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** damage_reaction_sound and damage_flash_particle, run by LivingEntityMixin on a hurt
 *  (power dreyse_tests:ab2_damage_reactions: hiss on minecraft:is_fire, cooldown 10 ticks; flash with defaults). */
class DamageReactionAbilitiesTest {

    private static final TestGame game;
    private static final List<String> recorded;

    static {
        try { game = TestGame.start(); } catch (Exception e) { throw new RuntimeException(e); }
        game.command("superpower add dreyse_tests:ab2_damage_reactions Dev");
        game.tick(1);
        // Holding the level's record list lets count() and the assertions see every sound and
        // particle line that the tests cause.
        recorded = game.player.m_9236_().recorded;
    }

    /**
     * Counts recorded lines that start with the prefix, so "sound" counts every sound line.
     */
    private static long count(String prefix) { return recorded.stream().filter(l -> l.startsWith(prefix)).count(); }

    private static final String HISS = "sound minecraft:entity.generic.extinguish_fire 0.5 64.0 0.5 vol=0.50 pitch=1.50";

    @Test
    void hissesOnAFireHurtWithItsCooldown() {
        game.player.m_7678_(0.5, 64, 0.5, 0, 0);
        recorded.clear();
        game.player.m_6469_(game.player.m_269291_().source(DamageTypes.IN_FIRE), 1);
        // The hiss is recorded during the hurt call itself, with no tick needed.
        assertEquals(List.of(HISS), recorded);
        game.player.m_6469_(game.player.m_269291_().m_269264_(), 1);     // not fire
        // The non-fire hurt records nothing. After these 9 ticks the first hiss is still inside
        // its 10 tick cooldown.
        game.tick(9);
        game.player.m_6469_(game.player.m_269291_().source(DamageTypes.ON_FIRE), 1);   // within the cooldown
        assertEquals(1, count("sound"));
        game.tick(1);
        // The tick before this brings the time since the first hiss to 10, which ends the
        // cooldown. The threshold base of 5 then makes the 1 damage hurt return false.
        game.player.m_21051_(ModAttributes.DAMAGE_THRESHOLD.get()).m_22100_(5);
        assertFalse(game.player.m_6469_(game.player.m_269291_().source(DamageTypes.ON_FIRE), 1)); // under the threshold: heard all the same
        // The threshold goes back to 0 so the shared player takes damage normally in the other
        // test.
        game.player.m_21051_(ModAttributes.DAMAGE_THRESHOLD.get()).m_22100_(0);
        assertEquals(2, count(HISS));
    }

    @Test
    void flashesOnABareHandedDirectHitOnly() {
        LivingEntity zombie = game.spawn(EntityType.ZOMBIE, 10.5, 64, 1.5);
        game.player.m_7678_(10.5, 64, 0.5, 0, 0);
        recorded.clear();
        game.player.attack(zombie);
        // The flash sits at z 1.00, between the player at 0.5 and the zombie at 1.5, one block
        // above the feet. The punch sound plays at the player's position.
        assertEquals(List.of("particles minecraft:flash x1 10.50 65.00 1.00 delta 0.00 0.00 0.00 speed 0.00",
                "sound dreyse_heroes:heavy_punch 10.5 64.0 0.5 vol=1.00 pitch=1.00"), recorded);

        // The 20 tick gaps keep the later checks apart. The record must stay at the 2 lines from
        // the first punch.
        game.tick(20);
        zombie.m_6469_(game.player.m_269291_().m_269333_(game.player), 1);  // not a player attack
        game.tick(20);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42415_));
        game.player.attack(zombie);                                        // not bare-handed
        assertEquals(2, recorded.size());
    }
}
