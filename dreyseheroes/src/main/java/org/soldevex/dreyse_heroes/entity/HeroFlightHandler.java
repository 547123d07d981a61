package org.soldevex.dreyse_heroes.entity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.ModAttributes;

/**
 * Hero flight state of one player, owned by {@link HeroPlayerExtension} and ticked with the player.
 *
 * <p>Flight types come from the {@link ModAttributes} flight attributes: can_fly or flight_speed
 * gives {@link FlightType#NORMAL} flight (hovering, and real flight while sprinting), levitation_speed
 * alone gives {@link FlightType#LEVITATION}. While flying the player hovers (sneak to sink); in
 * real flight they follow their look at the flight speed, turning faster with more
 * flight_flexibility. The tick also keeps the boost, hovering, levitation and flight animation
 * values, the body and limb tilt, and barrel rolls started by sharp turns in real flight.
 */
public class HeroFlightHandler {

    public enum FlightType {
        NONE, NORMAL, LEVITATION;

        public boolean isNull() {
            return this == NONE;
        }

        public boolean isNotNull() {
            return this != NONE;
        }

        public boolean isNormal() {
            return this == NORMAL;
        }
    }

    public enum FlightAnimationType { NORMAL, HEROIC }

    /** Sinking speed while sneaking in flight (blocks/tick). */
    private static final double SINK_SPEED = 0.3D;
    /** Horizontal speed (blocks/tick) at which hovering counts as fully moving. */
    private static final float MOVING_SPEED = 0.2F;
    /** Boost of real flight: 0 hovering, up to 1 moving, up to 3 propelled. */
    private static final float MAX_BOOST = 3F;
    /** Per-tick steps of the eased values. */
    private static final float BOOST_STEP = 0.25F;
    /**
     * Hovering and levitation fade fully in or out over 10 ticks (1 / 0.1).
     */
    private static final float ANIMATION_STEP = 0.1F;
    /**
     * The body eases a quarter of the way to its target each tick. The limbs ease a tenth of the
     * way to the body, so they lag behind it.
     */
    private static final float BODY_EASE = 0.25F;
    private static final float LIMB_EASE = 0.1F;
    /** Bank per degree of yaw turned in one tick, and its limit. */
    private static final float BANK_PER_DEGREE = 3F;
    private static final float MAX_BANK = 60F;
    /** A yaw turn of more than this in one tick of real flight starts a barrel roll. */
    private static final float ROLL_TURN = 20F;
    /** Length of a barrel roll, in ticks. */
    private static final int ROLL_TICKS = 11;

    private final Player player;
    /**
     * Set from outside through setFlightType. The tick only reads it and never grants or ends
     * flight itself.
     */
    private FlightType flightType = FlightType.NONE;

    public float flightBoost;
    private float prevFlightBoost;
    private float hovering, prevHovering;
    private float levitation, prevLevitation;
    private float flightAnimation, prevFlightAnimation;
    private float bodyPitch, prevBodyPitch, bodyRoll, prevBodyRoll;
    private float limbPitch, prevLimbPitch, limbRoll, prevLimbRoll;
    private int rollDirection, rollTimer, prevRollTimer;
    private float lastYaw;

    public HeroFlightHandler(Player player) {
        this.player = player;
    }

    /** The flight the player's attributes allow: normal with can_fly or a flight speed, else levitation, else none. */
    public static FlightType getAvailableFlightType(Player player) {
        // Normal flight wins when both normal flight and levitation are granted.
        if (attribute(player, ModAttributes.CAN_FLY.get()) >= 1D
                || attribute(player, ModAttributes.FLIGHT_SPEED.get()) > 0D) return FlightType.NORMAL;
        if (attribute(player, ModAttributes.LEVITATION_SPEED.get()) > 0D) return FlightType.LEVITATION;
        return FlightType.NONE;
    }

    public static FlightAnimationType getAnimationType(Player player) {
        return attribute(player, ModAttributes.HEROIC_FLIGHT_TYPE.get()) >= 1D
                ? FlightAnimationType.HEROIC : FlightAnimationType.NORMAL;
    }

    private static double attribute(Player player, Attribute attribute) {
        AttributeInstance instance = player.m_21051_(attribute);
        // A player without the attribute reads 0, which grants no flight.
        return instance == null ? 0D : instance.m_22135_();
    }

    public FlightType getFlightType() {
        return flightType;
    }

    public void setFlightType(FlightType flightType) {
        this.flightType = flightType;
    }

    /**
     * The prev values must be copied before anything changes, so the lerp getters blend between
     * last tick and this one.
     */
    public void tick() {
        prevFlightBoost = flightBoost;
        prevHovering = hovering;
        prevLevitation = levitation;
        prevFlightAnimation = flightAnimation;
        prevBodyPitch = bodyPitch;
        prevBodyRoll = bodyRoll;
        prevLimbPitch = limbPitch;
        prevLimbRoll = limbRoll;
        prevRollTimer = rollTimer;

        float yaw = player.m_146908_();
        // lastYaw is updated every tick, even when grounded, so the first turn after take-off is
        // not one large stale jump.
        float turn = Mth.m_14177_(yaw - lastYaw);
        lastYaw = yaw;

        boolean propelled = flightType.isNormal() && player.m_20142_();
        if (flightType.isNotNull()) {
            move(propelled);
        }

        Vec3 motion = player.m_20184_();
        // Example: a horizontal speed of 0.1 gives moving 0.5. A speed of 0.2 or more gives 1.
        float moving = Math.min(1F, (float) motion.m_165924_() / MOVING_SPEED);
        // The target is 0 outside normal flight, 3 while propelled, and 0..1 from movement
        // otherwise. At 0.25 per tick, going from 0 to 3 takes 12 ticks.
        float boostTarget = !flightType.isNormal() ? 0F : propelled ? MAX_BOOST : moving;
        flightBoost = approach(flightBoost, boostTarget, BOOST_STEP);
        hovering = approach(hovering, flightType.isNormal() ? 1F : 0F, ANIMATION_STEP);
        levitation = approach(levitation, flightType == FlightType.LEVITATION ? 1F : 0F, ANIMATION_STEP);
        // Moving alone caps the boost at 1. flightAnimation therefore passes 1, and the body
        // tilts, only after propelled flight.
        flightAnimation = approach(flightAnimation, flightType.isNormal() ? flightBoost : 0F, BOOST_STEP);

        // In real flight the body lies along the look and banks into turns; the limbs trail it.
        boolean flying = flightAnimation > 1F;
        // Example: an input of -30 gives a pitch target of 60. The clamp keeps the target within
        // 0..180.
        float pitchTarget = flying ? Mth.m_14036_(90F + player.m_146909_(), 0F, 180F) : 0F;
        // Example: a 10 degree turn in one tick gives 30 degrees of bank. Any turn of 20 degrees
        // or more hits the 60 limit.
        float rollTarget = flying ? Mth.m_14036_(turn * BANK_PER_DEGREE, -MAX_BANK, MAX_BANK) : 0F;
        bodyPitch += (pitchTarget - bodyPitch) * BODY_EASE;
        bodyRoll += (rollTarget - bodyRoll) * BODY_EASE;
        limbPitch += (bodyPitch - limbPitch) * LIMB_EASE;
        limbRoll += (bodyRoll - limbRoll) * LIMB_EASE;

        // A roll counts rollTimer up from 1 to 11 and then resets it to 0. A new roll can start
        // only on the tick after that.
        if (rollTimer > 0) {
            rollTimer = rollTimer >= ROLL_TICKS ? 0 : rollTimer + 1;
        } else if (propelled && Math.abs(turn) > ROLL_TURN) {
            // The roll direction takes the opposite sign of the turn.
            rollDirection = turn < 0F ? 1 : -1;
            rollTimer = 1;
        }
    }

    /** Hover in place (sneak to sink), or in real flight head along the look at the flight speed. */
    private void move(boolean propelled) {
        player.f_19789_ = 0F;
        Vec3 motion = player.m_20184_();
        if (propelled) {
            double speed = attribute(player, ModAttributes.FLIGHT_SPEED.get());
            // Example: flexibility 0 gives a rate of 0.1, and 10 or more gives the maximum of 1
            // (0.1 + 0.09 × 10).
            float turnRate = Mth.m_14036_(0.1F + 0.09F * (float) attribute(player, ModAttributes.FLIGHT_FLEXIBILITY.get()), 0.1F, 1F);
            // The rate sets how far the motion moves toward the look-at-speed vector each tick, so
            // a low rate curves the path gradually.
            player.m_20256_(motion.m_165921_(player.m_20154_().m_82490_(speed), turnRate));
        } else {
            // Hovering keeps horizontal momentum and cancels vertical motion, except while
            // sneaking, which sinks at SINK_SPEED.
            player.m_20334_(motion.f_82479_, player.m_6144_() ? -SINK_SPEED : 0D, motion.f_82481_);
        }
        if (!player.m_9236_().f_46443_) {
            player.f_19864_ = true; // the motion is sent to the client
        }
    }

    /**
     * Moves at most one step per call and never overshoots. Example: approach(0.9, 1, 0.25)
     * returns 1.
     */
    private static float approach(float value, float target, float step) {
        return value < target ? Math.min(target, value + step) : Math.max(target, value - step);
    }

    private static float lerp(float partialTicks, float previous, float current) {
        return Mth.m_14179_(partialTicks, previous, current);
    }

    public float getPrevFlightBoost() {
        return prevFlightBoost;
    }

    public float getHoveringValue() {
        return hovering;
    }

    public float getPrevHoveringValue() {
        return prevHovering;
    }

    public float getHoveringAnimation(float partialTicks) {
        return lerp(partialTicks, prevHovering, hovering);
    }

    public float getLevitationAnimation(float partialTicks) {
        return lerp(partialTicks, prevLevitation, levitation);
    }

    public float getFlightAnimation(float partialTicks) {
        return lerp(partialTicks, prevFlightAnimation, flightAnimation);
    }

    public float getBodyPitch(float partialTicks) {
        return lerp(partialTicks, prevBodyPitch, bodyPitch);
    }

    public float getBodyRoll(float partialTicks) {
        return lerp(partialTicks, prevBodyRoll, bodyRoll);
    }

    public float getLimbPitch(float partialTicks) {
        return lerp(partialTicks, prevLimbPitch, limbPitch);
    }

    public float getLimbRoll(float partialTicks) {
        return lerp(partialTicks, prevLimbRoll, limbRoll);
    }

    public boolean isRolling() {
        return rollTimer > 0;
    }

    /** 1 for a roll to the left, -1 to the right. */
    public int getRollDirection() {
        return rollDirection;
    }

    public int getRollTimer() {
        return rollTimer;
    }

    public int getPrevRollTimer() {
        return prevRollTimer;
    }

    /** Time into the current roll, in seconds. */
    public float getRollTime(float partialTicks) {
        // Divided by 20 ticks per second. Example: timer 11 is 0.55 s.
        return lerp(partialTicks, prevRollTimer, rollTimer) / 20F;
    }
}
