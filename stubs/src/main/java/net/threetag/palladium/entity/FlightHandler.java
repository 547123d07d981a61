// Stand-in for Palladium's FlightHandler (host, not rebuilt): one per player, ticked by the power tick; keeps the
// flight animation state (timers, boost, blend) that PalladiumFlightHandlerMixin shadows and drives.
package net.threetag.palladium.entity;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class FlightHandler {
    private static final Map<Player, FlightHandler> HANDLERS = new WeakHashMap<>();

    private final Player player;
    public float flightBoost;
    private float prevFlightBoost;
    private int inFlightTimer, prevInFlightTimer;
    private int movingTimer, prevMovingTimer;
    private int propulsionTimer, prevPropulsionTimer;
    private AnimationState animationState = AnimationState.HOVERING;
    private AnimationState blendFrom = AnimationState.HOVERING;
    private int blendLength, blendTimer, prevBlendTimer;
    private int rollTimer, prevRollTimer;

    public FlightHandler(Player player) { this.player = player; }

    /** Host-only: the player's flight handler. */
    public static FlightHandler get(Player player) { return HANDLERS.computeIfAbsent(player, FlightHandler::new); }

    /** Palladium's own flight state: in flight while the player flies, moving while it moves sideways. */
    public void tick() {
        prevFlightBoost = flightBoost;
        prevInFlightTimer = inFlightTimer;
        prevMovingTimer = movingTimer;
        prevPropulsionTimer = propulsionTimer;
        prevBlendTimer = blendTimer;
        prevRollTimer = rollTimer;
        boolean flying = player.m_150110_().f_35935_;
        Vec3 v = player.m_20184_();
        boolean moving = flying && v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > 1.0E-4;
        inFlightTimer = Math.max(0, Math.min(10, inFlightTimer + (flying ? 1 : -1)));
        movingTimer = Math.max(0, Math.min(10, movingTimer + (moving ? 1 : -1)));
        propulsionTimer = Math.max(0, propulsionTimer - 1);
        // Boost and roll are zeroed every tick, so this stub never reaches PROPELLED or a rolling
        // state, unlike Palladium, whose handler sets them during boosted flight and rolls.
        flightBoost = 0F;
        rollTimer = 0;
        AnimationState desired = moving ? AnimationState.MOVING : AnimationState.HOVERING;
        if (desired != animationState) {
            blendFrom = animationState;
            animationState = desired;
            blendLength = 10;
            prevBlendTimer = blendTimer = 0;
        } else if (blendTimer < blendLength) {
            blendTimer++;
        }
    }

    // host-only readers of the kept state
    public AnimationState getAnimationState() { return animationState; }
    public AnimationState getBlendFrom() { return blendFrom; }
    public int getInFlightTimer() { return inFlightTimer; }
    public int getMovingTimer() { return movingTimer; }
    public int getPropulsionTimer() { return propulsionTimer; }
    public int getBlendTimer() { return blendTimer; }
    public int getRollTimer() { return rollTimer; }

    public enum AnimationState {
        HOVERING, MOVING, PROPELLED, ROLLING_LEFT, ROLLING_RIGHT;

        public boolean isRolling() { return this == ROLLING_LEFT || this == ROLLING_RIGHT; }
    }
}
