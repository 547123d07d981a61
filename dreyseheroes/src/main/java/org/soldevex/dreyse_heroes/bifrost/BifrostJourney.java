package org.soldevex.dreyse_heroes.bifrost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.entity.HeroFlightHandler;
import org.soldevex.dreyse_heroes.entity.HeroPlayerExtension;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlock;
import org.soldevex.dreyse_heroes.network.HeroNetwork;
import org.jetbrains.annotations.Nullable;

/**
 * The Bifrost travel experience.
 *
 * <p>Riders are <em>levitated</em>, not tossed: gravity is suppressed, invulnerability is
 * granted for the whole flight and the riders are driven every tick along a travel line.
 *
 * <p>Phases: rise up the source column to the ride ceiling, cross to the destination
 * level high above the landing point, fall down the destination column to the landing
 * floor, then land on safe ground, where carried hammers are planted and every rider is
 * restored.
 */
public class BifrostJourney {

    /** Upper bound for any driven speed, blocks/tick. */
    private static final double MAX_DRIVEN_SPEED = 3.9;

    /**
     * Phases only ever advance in this order. Reaching DONE makes tick() return false.
     */
    public enum Phase { RISING, CROSSING, FALLING, LANDING, DONE }

    /** Rise speed, blocks/tick. */
    private static final double RISE_SPEED = Math.min(3.0, MAX_DRIVEN_SPEED);
    /** Fall speed, blocks/tick. */
    private static final double FALL_SPEED = Math.min(3.8, MAX_DRIVEN_SPEED);
    /** How strongly velocity pulls a rider back onto the travel line each tick. */
    private static final double PULL_IN = 0.15;
    /** A rider pushed farther than this from the travel line is placed back onto it. */
    private static final double MAX_OFF_AXIS = 16.0;
    /**
     * If a rider falls this far behind its target along the travel line, it is placed at
     * the target.
     */
    private static final double MAX_BEHIND = 30.0;
    /** Safety net: a journey never lives longer than this -- riders are released and left be. */
    private static final int MAX_TICKS = 600;
    /** Screen shake on arrival. */
    private static final double SHAKE_RADIUS = 48.0;
    private static final float SHAKE_TRAUMA = 0.8f;
    private static final float SHAKE_MAX_ANGLE = 7.0f;
    /** Ticks the landing column stays before it starts fading. */
    private static final int LANDING_LINGER_TICKS = 100;

    private final List<Entity> riders;
    /**
     * Every rider the journey has taken hold of and not yet restored -- the list
     * {@link #releaseAll()} restores.
     */
    private final List<Entity> held = new ArrayList<>();
    /**
     * Hammers carried on the journey -- planted where the first rider lands once the landing is
     * reached, or at the landing point when the journey ends before it.
     */
    private final List<CarriedHammer> hammers;
    private final ServerLevel destinationLevel;
    /** The block the travel aimed at. */
    private final BlockPos destinationTarget;
    /**
     * Resolves the landing block in the destination level from the block the travel
     * aimed at.
     */
    private final BiFunction<ServerLevel, BlockPos, BlockPos> landingResolver;

    private Phase phase = Phase.RISING;
    private int phaseTick;
    private int totalTicks;
    /** Centre of the formation -- riders keep their offset from it when crossing. */
    private Vec3 rideCentre;
    /** The current travel line -- updated when the riders cross to the destination. */
    private Vec3 axis;
    private Vec3 axisRoot;
    /** Hard floor once the landing is known: riders are never driven below it. */
    private Double floorClamp;

    /** Per-rider target position along {@link #axis}. */
    private final Map<UUID, Double> progress = new HashMap<>();
    /** Pre-journey physics state, restored on release. */
    private final Map<UUID, Prior> prior = new HashMap<>();

    private double ceiling;
    private double floor;

    /**
     * Beam entities -- the source column fades once the riders reach the ceiling, the
     * destination column is spawned on crossing and fades after the landing.
     */
    private BifrostBeamEntity column;
    private BifrostBeamEntity farColumn;

    BifrostJourney(List<Entity> riders,
                   List<CarriedHammer> hammers,
                   Vec3 origin,
                   ServerLevel destinationLevel,
                   BlockPos destinationTarget,
                   BifrostBeamEntity column,
                   BiFunction<ServerLevel, BlockPos, BlockPos> landingResolver) {
        this.riders = riders;
        this.landingResolver = landingResolver;
        this.hammers = hammers;
        this.rideCentre = origin;
        this.destinationLevel = destinationLevel;
        this.destinationTarget = destinationTarget;
        this.column = column;
        this.ceiling = BifrostTravel.rideCeiling(column.m_9236_());
        this.axis = column.axis();
        this.axisRoot = origin;
        // Keep the destination chunk loaded while the riders are on their way.
        destinationLevel.m_7726_().m_8387_(
                TicketType.f_9447_,
                new ChunkPos(destinationTarget), 3, destinationTarget);
        riders.forEach(this::takeHold);
    }

    /** Returns {@code true} while still flying. */
    public boolean tick() {
        phaseTick++;
        // The timeout is checked before anything else. 600 ticks is 30 seconds at 20 ticks per
        // second.
        if (++totalTicks > MAX_TICKS) {
            releaseAll();
            return false;
        }
        // This must run before the removeIf below. Otherwise a replaced player entity would be
        // dropped as dead instead of swapped for the live one.
        reacquire();
        // Riders dropped here stay in held, so releaseAll still restores them.
        riders.removeIf(e -> !e.m_6084_() || e.m_213877_());
        if (riders.isEmpty()) {
            releaseAll();
            return false;
        }
        switch (phase) {
            case RISING -> rise();
            case CROSSING -> cross();
            case FALLING -> fall();
            case LANDING -> land();
            case DONE -> { }
        }
        return phase != Phase.DONE;
    }

    private void rise() {
        // The riders hang still until the source column's beam has fully reached them.
        if (column.visibleFloor(0f) > 0f) {
            riders.forEach(BifrostJourney::hold);
            return;
        }
        // Riders already at or above the ceiling count as done at once.
        if (drive(RISE_SPEED, e -> e.m_20186_() >= ceiling)) {
            // Phase flip, not release: the riders stay held into the crossing.
            if (column != null) {
                // The source column retires once every rider has reached the ceiling.
                column.beginFading();
                column = null;
            }
            phase = Phase.CROSSING;
            phaseTick = 0;
        }
    }

    private void cross() {
        BlockPos landing = landingResolver.apply(destinationLevel, destinationTarget);
        floor = landing.m_123342_();
        floorClamp = floor;
        Vec3 foot = Vec3.m_82539_(landing);
        // The destination column stands on the landing point; its axis becomes the travel line.
        farColumn = BifrostBeamEntity.at(destinationLevel, foot);
        destinationLevel.m_7967_(farColumn);
        axis = farColumn.axis();
        axisRoot = foot;
        // Riders arrive on the axis at the destination's ride ceiling, keeping their
        // horizontal offset from the formation centre scaled down to 40%.
        double arrivalY = BifrostTravel.rideCeiling(destinationLevel);
        // Steps along the new axis by the height difference divided by its vertical part. Foot y
        // 64 and ceiling 320 with y-part 0.883 put arrival about 290 blocks up the axis.
        Vec3 above = foot.m_82549_(axis.m_82490_((arrivalY - foot.f_82480_) / axis.f_82480_));
        List<Entity> arrivals = new ArrayList<>(riders.size());
        for (Entity rider : riders) {
            Vec3 offset = rider.m_20182_().m_82546_(rideCentre);
            // A rider 10 blocks east of the formation centre arrives 4 blocks east of the axis
            // point. Height is taken from the axis, not the rider.
            Vec3 arrival = above.m_82520_(offset.f_82479_ * 0.4, 0.0, offset.f_82481_ * 0.4);
            rider.m_264318_(destinationLevel, arrival.f_82479_, arrival.f_82480_, arrival.f_82481_,
                    Set.of(), rider.m_146908_(), rider.m_146909_());
            // A dimension change may replace the entity object -- continue with the live one.
            arrivals.add(rider.m_9236_() == destinationLevel ? rider : latest(rider));
        }
        riders.clear();
        riders.addAll(arrivals);
        // Progress values were measured along the old axis, so they are dropped. takeHold runs
        // again because entities may have been replaced; prior keeps the pre-journey state per
        // UUID.
        progress.clear();
        riders.forEach(this::takeHold);
        rideCentre = above;
        phase = Phase.FALLING;
        phaseTick = 0;
    }

    private void fall() {
        // A negative speed walks down the axis. A rider is done once its y is at or below the
        // landing floor.
        if (drive(-FALL_SPEED, e -> e.m_20186_() <= floor)) {
            phase = Phase.LANDING;
            phaseTick = 0;
        }
    }

    private void land() {
        // Every rider is set down on safe ground below where it ended the fall.
        for (Entity rider : riders) {
            BlockPos ground = BifrostTravel.safeLanding(destinationLevel, BlockPos.m_274446_(rider.m_20182_()));
            place(rider, Vec3.m_82539_(ground));
        }
        if (farColumn != null) {
            farColumn.beginFadingAfter(LANDING_LINGER_TICKS);
            farColumn = null;
        }
        // Impact: thunder and a screen shake around the first rider.
        Vec3 at = riders.get(0).m_20182_();
        destinationLevel.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_,
                SoundEvents.f_12090_,
                SoundSource.WEATHER, 4.0f, 1.0f);
        HeroNetwork.sendScreenShake(
                destinationLevel, at, SHAKE_RADIUS, SHAKE_TRAUMA, SHAKE_MAX_ANGLE);
        // The hammers the riders carried are planted where the first rider lands, at a
        // random rotation.
        for (CarriedHammer hammer : hammers) {
            MjolnirBlock.plant(destinationLevel,
                    BlockPos.m_274446_(at), hammer.stack(), hammer.owner(),
                    destinationLevel.f_46441_.m_188501_() * 360f);
        }
        // Cleared before releaseAll so the hammers are not planted a second time at the landing
        // point.
        hammers.clear();
        releaseAll();
        phase = Phase.DONE;
    }

    /**
     * Drives every rider along the travel line at {@code speed} (signed; positive climbs
     * the axis) until {@code done} passes for all.
     *
     * @return true when every rider has passed {@code done}.
     */
    private boolean drive(double speed, Predicate<Entity> done) {
        boolean allDone = true;
        for (Entity rider : riders) {
            hold(rider);
            // A finished rider is still held each tick, so it stays frozen until the others are
            // done.
            if (done.test(rider)) {
                progress.remove(rider.m_20148_());
                continue;
            }
            allDone = false;
            UUID id = rider.m_20148_();
            Vec3 pos = rider.m_20182_();
            double alongNow = alongAxis(pos);
            // The target advances by speed every tick from its first value, whatever the rider
            // actually does. The gap feeds the MAX_BEHIND check.
            double target = progress.getOrDefault(id, alongNow) + speed;
            progress.put(id, target);
            Vec3 onLine = pointAt(alongNow);
            // Velocity is the axis times speed plus 15% of the offset back to the line. A rider 4
            // blocks off is pulled back by 0.6 blocks per tick.
            Vec3 velocity = axis.m_82490_(speed)
                    .m_82549_(onLine.m_82546_(pos).m_82490_(PULL_IN));
            // Never drive a rider below the landing floor.
            if (floorClamp != null && pos.f_82480_ + velocity.f_82480_ < floorClamp) {
                velocity = new Vec3(velocity.f_82479_, floorClamp - pos.f_82480_, velocity.f_82481_);
            }
            // Riders knocked too far off the line or left too far behind are placed directly.
            Vec3 snapTo = rescue(pos, alongNow, target, onLine, speed);
            if (snapTo != null) {
                place(rider, snapTo);
                // Progress restarts from where the rider was placed, so the target no longer runs
                // ahead.
                progress.put(id, alongAxis(snapTo));
            } else {
                move(rider, velocity);
            }
        }
        return allDone;
    }

    /**
     * Brings back a rider that strayed: one pushed too far off the travel line returns to
     * the nearest point on it, one too far behind its target jumps to the target.
     *
     * @return where the rider is placed this tick, or {@code null} to drive normally.
     */
    @Nullable
    private Vec3 rescue(Vec3 pos, double alongNow, double target, Vec3 onLine, double speed) {
        if (onLine.m_82554_(pos) > MAX_OFF_AXIS) {
            return onLine;
        }
        // The sign makes "behind" mean lagging in the travel direction, both rising and falling.
        // Falling with target -50 and position -15 gives 35 > 30, so the rider is snapped.
        if ((target - alongNow) * Math.signum(speed) > MAX_BEHIND) {
            return pointAt(target);
        }
        return null;
    }

    private double alongAxis(Vec3 point) {
        // The axis is unit length, so the dot product is a signed distance in blocks from
        // axisRoot.
        return point.m_82546_(axisRoot).m_82526_(axis);
    }

    private Vec3 pointAt(double alongAxis) {
        return axisRoot.m_82549_(axis.m_82490_(alongAxis));
    }

    private static void move(Entity rider, Vec3 velocity) {
        if (rider instanceof ServerPlayer player) {
            // Players are moved by their velocity, which is sent to the client.
            player.m_20256_(velocity);
            player.f_19864_ = true;
            return;
        }
        Vec3 pos = rider.m_20182_();
        rider.m_6034_(pos.f_82479_ + velocity.f_82479_, pos.f_82480_ + velocity.f_82480_,
                pos.f_82481_ + velocity.f_82481_);
        rider.m_20256_(velocity);
        // Non-players are moved directly and also given the velocity.
        rider.f_19812_ = true;
    }

    /** Sets the rider's position directly and stops it; players are teleported, keeping their view rotation. */
    private static void place(Entity rider, Vec3 to) {
        rider.m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        rider.m_20256_(Vec3.f_82478_);
        rider.f_19864_ = true;
        if (rider instanceof ServerPlayer player) {
            // X_ROT and Y_ROT are relative with a zero change, so the player's view does not turn.
            player.f_8906_.m_9780_(to.f_82479_, to.f_82480_, to.f_82481_, 0f, 0f,
                    Set.of(
                            RelativeMovement.X_ROT,
                            RelativeMovement.Y_ROT));
        }
    }

    private static void hold(Entity rider) {
        // Freeze the rider: no gravity, no own motion, no accumulated fall distance.
        rider.m_20242_(true);
        rider.m_20256_(Vec3.f_82478_);
        rider.f_19789_ = 0f;
        rider.f_19812_ = true;
        // Creative flying is switched off while riding.
        if (rider instanceof Player player) {
            // The flag is only touched when set, so the change is not sent every tick.
            if (player.m_150110_().f_35935_) {
                player.m_150110_().f_35935_ = false;
                if (player instanceof ServerPlayer sp) {
                    sp.m_6885_();
                }
            }
            // So is any hero flight.
            if (player instanceof HeroPlayerExtension extension
                    && extension.getHeroFlightHandler().getFlightType()
                    != HeroFlightHandler.FlightType.NONE) {
                extension.getHeroFlightHandler().setFlightType(HeroFlightHandler.FlightType.NONE);
            }
        }
    }

    /**
     * Takes hold of a rider, remembering the gravity and invulnerability state it had
     * before, and makes it gravity-free, no-clip and invulnerable.
     */
    private void takeHold(Entity rider) {
        // Membership is by entity identity. A replaced entity with the same UUID is added too, so
        // releaseAll restores both.
        if (!held.contains(rider)) {
            held.add(rider);
        }
        // Only the first hold for a UUID records state. A later hold after a crossing or a
        // reacquire would otherwise record the journey's own gravity-free, invulnerable state.
        prior.putIfAbsent(rider.m_20148_(),
                new Prior(rider.m_20068_(), rider.m_20147_()));
        rider.m_20242_(true);
        rider.f_19794_ = true;
        rider.m_20331_(true);
        if (rider instanceof HeroPlayerExtension heroPlayer) {
            heroPlayer.setBifrostRiding(true);
        }
        hold(rider);
    }

    /**
     * Replaces dead or removed player riders with the live player entity of the same UUID
     * from the server's player list, so the flight continues with it.
     */
    private void reacquire() {
        MinecraftServer server = destinationLevel.m_7654_();
        for (int i = 0; i < riders.size(); i++) {
            Entity rider = riders.get(i);
            if (rider.m_6084_() && !rider.m_213877_()) {
                continue;
            }
            // Only players can be looked up again. Other dead riders are dropped by tick().
            if (!(rider instanceof Player)) {
                continue;
            }
            ServerPlayer live = server.m_6846_().m_11259_(rider.m_20148_());
            if (live != null && live != rider) {
                riders.set(i, live);
                takeHold(live);
            }
        }
    }

    /** Restores every held rider and forgets all riders; hammers still carried are planted at the landing point. */
    void releaseAll() {
        for (CarriedHammer hammer : hammers) {
            // The landing is resolved again for each hammer, with the same arguments used in the
            // crossing.
            MjolnirBlock.plant(destinationLevel, landingResolver.apply(destinationLevel, destinationTarget),
                    hammer.stack(), hammer.owner(), destinationLevel.f_46441_.m_188501_() * 360f);
        }
        hammers.clear();
        for (Entity rider : held) {
            restore(rider);
        }
        held.clear();
        prior.clear();
        riders.clear();
        progress.clear();
    }

    /** Restores one rider and drops it from the journey. */
    void release(UUID rider) {
        held.removeIf(e -> {
            if (!e.m_20148_().equals(rider)) {
                return false;
            }
            // The rider is restored before prior is cleared below, because restore reads it.
            restore(e);
            return true;
        });
        riders.removeIf(e -> e.m_20148_().equals(rider));
        progress.remove(rider);
        prior.remove(rider);
    }

    /**
     * Only current riders count. An entity that is held but no longer riding does not.
     */
    boolean carries(UUID rider) {
        for (Entity e : riders) {
            if (e.m_20148_().equals(rider)) {
                return true;
            }
        }
        return false;
    }

    private void restore(Entity rider) {
        Prior saved = prior.get(rider.m_20148_());
        // Without a saved state the rider ends up with gravity and without invulnerability.
        rider.m_20242_(saved != null && saved.noGravity());
        rider.m_20331_(saved != null && saved.invulnerable());
        rider.f_19794_ = false;
        rider.f_19789_ = 0f;
        if (rider instanceof HeroPlayerExtension heroPlayer) {
            heroPlayer.setBifrostRiding(false);
        }
    }

    /**
     * The entity with the same UUID in the destination level, if one is loaded, otherwise
     * the given one.
     */
    private Entity latest(Entity passed) {
        Entity live = destinationLevel.m_8791_(passed.m_20148_());
        return live != null ? live : passed;
    }

    /** A hammer the journey carries, with its owner. */
    record CarriedHammer(ItemStack stack, UUID owner) { }

    private record Prior(boolean noGravity, boolean invulnerable) { }
}
