/*
 * Makes Player implement HeroPlayerExtension. It keeps a lazily created HeroFlightHandler that is
 * ticked at the start of every player tick, along with a bifrost riding flag stored in the
 * entity's synced data. While any flight animation is active, the pose passed to the dimension and
 * eye height methods becomes STANDING, and an enabled gravity flip ability turns a crouching pose
 * back to standing.
 */
package org.soldevex.dreyse_heroes.mixin;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.soldevex.dreyse_heroes.ModAbilities;
import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Player.class)
public abstract class PlayerMixin implements HeroPlayerExtension {

    @Unique
    private HeroFlightHandler dreyse$flightHandler;

    @Unique
    private Entity dreyse$asEntity() { return (Entity) (Object) this; }

    /** Synced flag for whether the player is riding the bifrost. */
    @Unique
    private static final EntityDataAccessor<Boolean> DREYSE$BIFROST_RIDING =
            SynchedEntityData.m_135353_(Player.class, EntityDataSerializers.f_135035_);

    /**
     * The accessor needs a default value in the entity data before isBifrostRiding or
     * setBifrostRiding can use it, so false is registered here when m_8097_ finishes.
     */
    @Inject(method = "m_8097_()V", at = @At("TAIL"))
    private void dreyse$defineBifrostRiding(CallbackInfo ci) {
        dreyse$asEntity().m_20088_().m_135372_(DREYSE$BIFROST_RIDING, false);
    }

    @Override
    public boolean isBifrostRiding() {
        return dreyse$asEntity().m_20088_().m_135370_(DREYSE$BIFROST_RIDING);
    }

    @Override
    public void setBifrostRiding(boolean riding) {
        dreyse$asEntity().m_20088_().m_135381_(DREYSE$BIFROST_RIDING, riding);
    }

    @Inject(method = "m_8119_()V", at = @At("HEAD"))
    private void tick(CallbackInfo ci) {
        // At HEAD the flight handler updates before the rest of the player tick reads it, and the
        // first call creates the handler through getHeroFlightHandler.
        getHeroFlightHandler().tick();
    }

    // keep the player out of the crouching pose while gravity flip is enabled
    @Inject(method = "m_7594_()V", at = @At("TAIL"))
    private void dreyse$noCrouchWhenFlipped(CallbackInfo ci) {
        Player self = (Player) (Object) this;
        // Running at TAIL of m_7594_ overrides whatever pose that method just chose, but only a
        // CROUCHING pose is replaced.
        if (self.m_20089_() == Pose.CROUCHING
                && !AbilityUtil.getEnabledInstances(self, ModAbilities.GRAVITY_FLIP.get()).isEmpty())
        {
            self.m_20124_(Pose.STANDING);
        }
    }

    /**
     * This replaces the Pose argument before the body runs. Dimensions are computed for STANDING
     * whenever any of the three animations, sampled with argument 0, is above 0; otherwise the
     * pose passes through unchanged.
     */
    @ModifyVariable(method = "m_6972_(Lnet/minecraft/world/entity/Pose;)Lnet/minecraft/world/entity/EntityDimensions;", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private Pose getDimensions(Pose pose) {
        HeroFlightHandler handler = getHeroFlightHandler();
        if (handler.getHoveringAnimation(0) > 0
                || handler.getLevitationAnimation(0) > 0
                || handler.getFlightAnimation(0) > 0) {
            return Pose.STANDING;
        }
        return pose;
    }

    @ModifyVariable(method = "m_6431_(Lnet/minecraft/world/entity/Pose;Lnet/minecraft/world/entity/EntityDimensions;)F", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private Pose getStandingEyeHeight(Pose pose) {
        HeroFlightHandler handler = getHeroFlightHandler();
        if (handler.getHoveringAnimation(0) > 0 || handler.getLevitationAnimation(0) > 0 || handler.getFlightAnimation(0) > 0)
            return Pose.STANDING;
        return pose;
    }

    @Override
    public HeroFlightHandler getHeroFlightHandler() {
        // The handler is created on the first request from any hook or caller, so callers never
        // get null, and each player instance keeps exactly one handler.
        if (dreyse$flightHandler == null) {
            dreyse$flightHandler = new HeroFlightHandler((Player) (Object) this);
        }
        return dreyse$flightHandler;
    }
}
