package org.soldevex.dreyse_heroes.mixin;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirItem;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirSavedData;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public class ContainerMenuMixin {

    /**
     * When a menu is closed, records a Mjolnir left in a block entity container
     * (any container other than the player's own inventory) in saved data,
     * read from the menu slots at HEAD.
     */
    @Inject(method = "m_6877_(Lnet/minecraft/world/entity/player/Player;)V", at = @At("HEAD"))
    private void dreyse$trackStashedHammer(Player player, CallbackInfo ci) {
        if (player.m_9236_().f_46443_) return;
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;

        // Only block entity containers count as stashes.
        for (Slot slot : self.f_38839_) {
            Container container = slot.f_40218_;
            // Slots backed by the player's own inventory are skipped, so a hammer that is still
            // carried is never recorded as stashed.
            if (container == player.m_150109_()) continue;
            ItemStack stack = slot.m_7993_();
            if (!stack.m_150930_(ModBlocks.MJOLNIR.get())) continue;
            // A Mjolnir in a container that is not a block entity is skipped, and scanning
            // continues with the next slot.
            if (!(container instanceof BlockEntity blockEntity)) continue;
            UUID owner = MjolnirItem.getOwner(stack);
            // A hammer without an owner is not recorded, but it still ends the scan below.
            if (owner != null) {
                MjolnirSavedData.get(serverPlayer.f_8924_)
                        .setStashed(owner, player.m_9236_().m_46472_(), blockEntity.m_58899_(), stack);
            }
            return; // only the first stashed Mjolnir is recorded
        }
    }
}
