/*
 * Takes over Palladium's FlightHandler tick for hero players whose HeroFlightHandler has a
 * non-null flight type. It copies the boost values and turns hovering and boost values into
 * Palladium's tick-count timers with dreyse$timer. It then picks an animation state and restarts
 * the blend when that state changes. Each prev/current field pair is filled from the hero
 * handler's own prev/current values. While bifrost riding, every shadowed field keeps its last
 * value because nothing runs.
 */
package org.soldevex.dreyse_heroes.mixin;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.entity.FlightHandler;

import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drives the player's Palladium flight handler state from
 * {@link HeroFlightHandler}.
 */
@Mixin(targets = "net.threetag.palladium.entity.FlightHandler", remap = false)
public class PalladiumFlightHandlerMixin {

    /**
     * The shadowed fields are the target's own, so writing them here replaces the values
     * Palladium's tick would otherwise compute.
     */
    @Shadow @Final private Player player;
    @Shadow public float flightBoost;
    @Shadow private float prevFlightBoost;
    @Shadow private int inFlightTimer;
    @Shadow private int prevInFlightTimer;
    @Shadow private int movingTimer;
    @Shadow private int prevMovingTimer;
    @Shadow private int propulsionTimer;
    @Shadow private int prevPropulsionTimer;
    @Shadow private FlightHandler.AnimationState animationState;
    @Shadow private FlightHandler.AnimationState blendFrom;
    @Shadow private int blendLength;
    @Shadow private int blendTimer;
    @Shadow private int prevBlendTimer;
    @Shadow private int rollTimer;
    @Shadow private int prevRollTimer;

    /** In-flight timer length, in ticks. */
    @Unique
    private static final int DREYSE_IN_FLIGHT_LENGTH = 10;
    /** Moving timer length, in ticks. */
    @Unique
    private static final int DREYSE_MOVING_LENGTH = 10;
    /** Propulsion timer length, in ticks. */
    @Unique
    private static final int DREYSE_PROPULSION_LENGTH = 14;

    /**
     * Replaces Palladium's own {@code FlightHandler.tick()} with timers and
     * animation state derived from {@link HeroFlightHandler}'s boost and
     * hovering values.
     *
     * <p>While bifrost riding, the tick is cancelled entirely. When the hero
     * flight type is null, Palladium's own tick runs unchanged.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void dreyse$syncFlightState(CallbackInfo ci) {
        // Players that do not implement the extension fall through to Palladium's unchanged tick.
        if (!(player instanceof HeroPlayerExtension ext)) return;
        if (ext.isBifrostRiding()) {
            ci.cancel();
            return;
        }
        HeroFlightHandler heroFlight = ext.getHeroFlightHandler();
        if (heroFlight.getFlightType().isNull()) return;

        float boost = heroFlight.flightBoost;
        float prevBoost = heroFlight.getPrevFlightBoost();

        flightBoost = boost;
        prevFlightBoost = prevBoost;
        prevInFlightTimer = dreyse$timer(heroFlight.getPrevHoveringValue(), DREYSE_IN_FLIGHT_LENGTH);
        inFlightTimer = dreyse$timer(heroFlight.getHoveringValue(), DREYSE_IN_FLIGHT_LENGTH);
        // Moving timers scale boost over 10 ticks. A boost of 0.3 gives round(3) = 3, and any
        // boost of 1 or more saturates at 10.
        prevMovingTimer = dreyse$timer(prevBoost, DREYSE_MOVING_LENGTH);
        movingTimer = dreyse$timer(boost, DREYSE_MOVING_LENGTH);
        // Propulsion maps boost 1..3 onto 0..1. A boost of 2.0 gives (2 - 1) / 2 = 0.5, which
        // becomes round(0.5 * 14) = 7 ticks, and a boost of 1 or below gives 0.
        prevPropulsionTimer = dreyse$timer((prevBoost - 1f) / 2f, DREYSE_PROPULSION_LENGTH);
        propulsionTimer = dreyse$timer((boost - 1f) / 2f, DREYSE_PROPULSION_LENGTH);

        dreyse$tickAnimationState(boost, heroFlight);
        // The cancel comes after all the writes, so Palladium's own tick body never runs and
        // cannot overwrite them.
        ci.cancel();
    }

    @Unique
    private void dreyse$tickAnimationState(float boost, HeroFlightHandler heroFlight) {
        FlightHandler.AnimationState desired;
        if (heroFlight.isRolling()) {
            // Rolling takes priority over boost. A positive roll direction selects ROLLING_LEFT,
            // and zero or negative selects ROLLING_RIGHT.
            desired = heroFlight.getRollDirection() > 0
                ? FlightHandler.AnimationState.ROLLING_LEFT
                : FlightHandler.AnimationState.ROLLING_RIGHT;
        } else if (boost > 1f) {
            desired = FlightHandler.AnimationState.PROPELLED;
        } else if (boost > 0f) {
            desired = FlightHandler.AnimationState.MOVING;
        } else {
            desired = FlightHandler.AnimationState.HOVERING;
        }

        // Roll timers are copied directly from the hero handler rather than going through
        // dreyse$timer.
        prevRollTimer = heroFlight.getPrevRollTimer();
        rollTimer = heroFlight.getRollTimer();

        // Restart the blend whenever the animation state changes
        prevBlendTimer = blendTimer;
        // On a state change the old state becomes blendFrom and both blend timers reset to 0. The
        // blend lasts 5 ticks for rolling states, 20 for a normal flight type, and 10 otherwise.
        if (desired != animationState) {
            blendFrom = animationState;
            animationState = desired;
            blendLength = desired.isRolling() ? 5
                : heroFlight.getFlightType().isNormal() ? 20 : 10;
            prevBlendTimer = 0;
            blendTimer = 0;
        } else if (blendTimer < blendLength) {
            // With no change, blendTimer climbs one step per tick and stops at blendLength, for
            // example 0 to 20 over 20 ticks for normal flight.
            blendTimer++;
        }
    }

    @Unique
    private static int dreyse$timer(float value, int length) {
        // Values of 0 or below give 0. Positive values are clamped to 0..1, scaled and rounded,
        // then floored at 1, so 0.01 with length 10 yields 1 instead of rounding to 0, and values
        // above 1 yield length.
        if (value <= 0f) return 0;
        int t = Math.round(Mth.m_14036_(value, 0f, 1f) * length);
        return Math.min(length, Math.max(1, t));
    }
}
