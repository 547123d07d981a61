/*
 * A single-stack item that, when used, runs a command on the server granting the kryptonian
 * superpower to the user and then consumes itself. On the client the use only hands the stack
 * back.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class PlatinumKryptoniteItem extends Item {

    public PlatinumKryptoniteItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Only the server side runs the command, which is also what makes the ServerLevel cast
        // below valid. The command source is built from the player at their position in that
        // level, at permission level 4 and silenced, so @s resolves to the user whatever their own
        // permission level and no feedback is printed.
        if (!level.f_46443_) {
            // Grant Kryptonian superpower
            level.m_7654_().m_129892_()
                    .m_230957_(
                            level.m_7654_().m_129893_().m_81329_(player).m_81348_(player.m_20182_())
                                    .m_81327_((ServerLevel) level).m_81325_(4).m_81324_(),
                            "superpower add dreyse_heroes:kryptonian @s");
            // The item stacks to 1, so shrinking by one empties the held stack.
            stack.m_41774_(1);
        }

        return InteractionResultHolder.m_19090_(stack);
    }
}
