/*
 * Adds three hooks to ItemEntity. At the start of each server tick, Mjolnir stacks get m_149678_.
 * At the end of the tick, item entities still present are handed to MjolnirHandler.plantLooseItem.
 * At the head of the damage method, hits on Mjolnir stacks are refused.
 */
package org.soldevex.dreyse_heroes.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public class ItemEntityMixin {

    /**
     * This value is compared with the shadowed delay f_31986_, and only an exact match makes the
     * planting hook skip the entity.
     */
    private static final int DREYSE$NEVER_PICK_UP = 32767;

    @Shadow private int f_31986_;

    @Inject(method = "m_8119_()V", at = @At("TAIL"))
    private void dreyse$plantLooseMjolnir(CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        // At TAIL this check sees the state left by the whole tick, including any change to
        // m_213877_ made during it.
        if (self.m_9236_().f_46443_ || self.m_213877_()) return;

        // Items frozen with the never-pick-up delay are left alone.
        if (f_31986_ == DREYSE$NEVER_PICK_UP) return;

        // Every item entity that passes the checks is passed here, not only Mjolnir stacks, so any
        // filtering by item is left to the handler.
        MjolnirHandler.plantLooseItem(self);
    }

    /**
     * Mjolnir item entities ignore all damage.
     */
    @Inject(method = "m_6469_(Lnet/minecraft/world/damagesource/DamageSource;F)Z", at = @At("HEAD"), cancellable = true)
    private void dreyse$mjolnirTakesNoDamage(DamageSource source, float amount,
                                              CallbackInfoReturnable<Boolean> cir) {
        if (((ItemEntity) (Object) this).m_32055_().m_150930_(ModBlocks.MJOLNIR.get())) {
            // Setting a return value at HEAD in a cancellable injector ends m_6469_ with false
            // before its body runs, so no damage is applied.
            cir.setReturnValue(false);
        }
    }

    /**
     * Marks Mjolnir item entities as never despawning on every server tick.
     */
    @Inject(method = "m_8119_()V", at = @At("HEAD"))
    private void dreyse$mjolnirNeverDespawns(CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        if (self.m_9236_().f_46443_) return;
        // This runs on every server tick, so m_149678_ is reapplied each tick rather than set
        // once.
        if (self.m_32055_().m_150930_(ModBlocks.MJOLNIR.get())) {
            self.m_149678_();
        }
    }
}
