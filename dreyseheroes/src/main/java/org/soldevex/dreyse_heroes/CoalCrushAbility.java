package org.soldevex.dreyse_heroes;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * When the ability starts and the player holds coal in the main hand, one coal is
 * consumed and, with a 25 % chance, a diamond is given in return.
 */
public class CoalCrushAbility extends Ability {

    /** Chance (0-1) that crushing a coal yields a diamond. */
    private static final float SUCCESS_CHANCE = 0.25f;

    /**
     * Off the client side only, so the roll, the stack change and the reward happen once, on the
     * server; a disabled start does nothing.
     */
    @Override
    public void firstTick(LivingEntity entity, AbilityInstance abilityInstance,
                          IPowerHolder power, boolean enabled) {
        if (!enabled || entity.m_9236_().m_5776_())
            return;
        if (!(entity instanceof Player player))
            return;

        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41619_() || mainHand.m_41720_() != Items.f_42413_)
            return;

        // The roll is a float in [0, 1), so values below 0.25 win about one crush in four; either
        // branch removes exactly one coal.
        if (entity.m_217043_().m_188501_() < SUCCESS_CHANCE) {
            // Consume one coal, give one diamond
            mainHand.m_41774_(1);
            ItemStack diamond = new ItemStack(Items.f_42415_);
            // If the inventory cannot take the diamond it is dropped at the player instead, so the
            // reward is never lost.
            if (!player.m_150109_().m_36054_(diamond)) {
                player.m_36176_(diamond, false);
            }
            // Play a distinct sound to signal success
            entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_11671_,
                    SoundSource.PLAYERS, 1.0f, 1.5f);
        } else {
            // Coal is consumed without a reward
            mainHand.m_41774_(1);
            entity.m_9236_().m_6263_(null,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12018_,
                    SoundSource.PLAYERS, 0.8f, 0.7f);
        }
    }
}
