package org.soldevex.dreyse_heroes.mjolnir;

import java.util.Comparator;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.DestructionUtil;
import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.ModSounds;
import org.soldevex.dreyse_heroes.network.HeroNetwork;
import org.jetbrains.annotations.Nullable;

/**
 * Hammer in flight with three states: tethered to its thrower, recalled, or plunging. The server
 * runs all behaviour; clients only interpolate the synced data.
 */
public class MjolnirEntity extends Entity {

    /** Upper bound for throws / tethered flight (blocks per tick). */
    public static final double THROW_SPEED = 2.0;

    /** Closest the hammer may hover to the thrower (blocks). */
    public static final float MIN_DISTANCE = 3F;
    /** Farthest the hammer may fly from the thrower (blocks). */
    public static final float MAX_DISTANCE = 75F;
    /** Distance a freshly thrown hammer starts at — it rides out to full reach. */
    public static final float DEFAULT_DISTANCE = MAX_DISTANCE;
    /** Blocks of distance gained/lost per scroll notch. */
    public static final float DISTANCE_STEP = 2F;
    /** Top speed of the pull toward the tether point (blocks/tick). */
    private static final double MAX_FOLLOW_SPEED = THROW_SPEED * 1.25;
    /** Per-tick acceleration toward the follow target (lower = heavier drift). */
    private static final double FOLLOW_GAIN = 0.35;
    /** Blend factor from the current motion toward the desired motion each tick. */
    private static final double INERTIA = 0.35;
    /** Half-extent of the swept collision box carving a "tunnel" while flying. */
    private static final float CARVE_THICKNESS = 0.6F;

    /** Fall-in: how high above the strike point the hammer spawns (blocks). */
    private static final double FALL_HEIGHT = 150.0;
    /** Fall-in: top speed of the plunge (blocks/tick). */
    private static final double FALL_SPEED_MAX = 1.55;
    /** Fall-in: acceleration per tick until the top speed is reached. */
    private static final double FALL_ACCELERATION = 0.25;
    /** Fall-in: spin rate while a violent drop plunges (degrees/tick). */
    private static final float FALL_SPIN_PER_TICK = 22F;
    /** Fall-in: head-first pitch held for the whole plunge. */
    private static final float HEAD_DOWN_PITCH = -90F;

    /** Impact crater radius/depth, carved at touchdown. */
    private static final float CRATER_RADIUS = 7F;
    /**
     * Crater depth, in blocks.
     */
    private static final float CRATER_DEPTH = 3F;
    /** Raised rim around the crater. */
    private static final float MOUND_BASE_RADIUS = 2.5F;

    /** Screen shake on impact. */
    private static final double SHAKE_RADIUS = 48.0;
    /**
     * Strength and maximum tilt of the impact shake.
     */
    private static final float SHAKE_TRAUMA = 0.9F;
    private static final float SHAKE_MAX_ANGLE = 8.0F;

    /** Recall floor/ceiling and the per-tick ramp between them (blocks/tick). */
    private static final double RETURN_SPEED_MIN = THROW_SPEED * 0.4;
    /**
     * Recall ramps from 0.8 to 3.2 blocks/tick: (3.2 - 0.8) / 0.18 ≈ 13.3, so full speed after 14
     * ticks.
     */
    private static final double RETURN_SPEED_MAX = THROW_SPEED * 1.6;
    private static final double RETURN_ACCEL = 0.18;

    /** Minimum squared speed (blocks/tick)² to count as a moving, damaging swing (≈0.35). */
    private static final double MIN_DAMAGE_SPEED_SQR = 0.35 * 0.35;

    /** Closer than this (squared) to the thrower's eyes and the facing is left unchanged. */
    private static final double MIN_AXIS_DISTANCE_SQR = 0.25;
    /** Below this speed (blocks/tick)² the direction of travel is ignored. */
    private static final double MIN_HEADING_SPEED_SQR = 0.0004;
    /** Max turn rate to keep free-facing; faster than this counts as a turn. */
    private static final double LOOK_TURN_DOT = 0.9998;
    /** Settle dot to release the turning hold once the throw has straightened out. */
    private static final double LOOK_SETTLE_DOT = 0.99995;
    /** Within this distance of the tether point a pull-in is over. */
    private static final double ARRIVE_EPSILON = 1.5;
    /** Within this distance of the owner a returning hammer is caught. */
    private static final double CATCH_RADIUS = 1.6;
    /** Knockback applied to whatever the hammer punches through. */
    private static final double KNOCKBACK = 0.6;

    // ---------------------------------------------------------------- SynchedData

    public enum State {
        /**
         * Ordinals are stored in the synced byte and in saves. Reordering or inserting values
         * changes how existing hammers load.
         */
        CONTROLLED,
        RETURNING, // recall flight
        FALLING;   // plunge from the sky onto a point

        private static final State[] VALUES = values();

        static State byId(byte id) {
            // Any out-of-range id falls back to CONTROLLED.
            return id >= 0 && id < VALUES.length ? VALUES[id] : CONTROLLED;
        }
    }

    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Byte> STATE =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<ItemStack> STACK =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135033_);
    /** Desired flight distance from the thrower, in blocks. */
    private static final EntityDataAccessor<Float> DISTANCE =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135029_);
    /** Set while the hammer is being pulled in toward the thrower. */
    private static final EntityDataAccessor<Boolean> FACING_OWNER =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135035_);
    /** Mirrors whether the owner is currently raging. */
    private static final EntityDataAccessor<Boolean> RAGING =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Transient speeds and flags are not saved; a reloaded hammer restarts them from these
     * defaults.
     */
    private double returnSpeed = RETURN_SPEED_MIN;
    /** Fall-in: current plunge speed. */
    private double fallSpeed;
    /** Whether the hammer is currently being reeled in toward the thrower. */
    private boolean pullingIn;
    /** The thrower's look direction last tick, used for turn detection. */
    private Vec3 lastLookDir = Vec3.f_82478_;
    /** Whether the thrower is currently mid-turn. */
    private boolean turning = false;
    /** Thrown hammers carve a tunnel through blocks in flight; summoned ones don't. */
    private boolean thrown = true;
    /** Fall-in: whether landing smashes a crater (false = gentle landing). */
    private boolean violentImpact = true;

    // Client-side interpolation targets.
    private double lerpX, lerpY, lerpZ;
    private float lerpYRot, lerpXRot;
    /**
     * Ticks left to reach the lerp target; 0 means the client holds still.
     */
    private int lerpSteps;

    public MjolnirEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true; // never cull
    }

    // ------------------------------------------------------------------ data

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(OWNER, Optional.empty());
        f_19804_.m_135372_(STATE, (byte) State.CONTROLLED.ordinal());
        f_19804_.m_135372_(STACK, ItemStack.f_41583_);
        // A new hammer aims for full reach, 75 blocks.
        f_19804_.m_135372_(DISTANCE, DEFAULT_DISTANCE);
        f_19804_.m_135372_(FACING_OWNER, false);
        f_19804_.m_135372_(RAGING, false);
    }

    /** Trail texture traced behind a raging hammer in flight. */
    public static final ResourceLocation RAGE_TRAIL =
            new ResourceLocation("dreyse_heroes", "mjolnirtrail");

    /** Synced rage flag. */
    public boolean isRaging() {
        return f_19804_.m_135370_(RAGING);
    }

    /** Whether the owning player is currently raging — mirrored onto the entity
     *  each tick so every effect reads off synced data. */
    private boolean ownerIsRaging() {
        Player owner = getOwner();
        return owner != null && MjolnirWorthiness.isRaging(owner);
    }

    /**
     * Create a hammer flying from the thrower: starts at their eyes, takes
     * their look direction as the throw, and rides out to full reach.
     */
    public static MjolnirEntity thrownBy(Player player, ItemStack stack) {
        MjolnirEntity hammer = new MjolnirEntity(ModEntities.MJOLNIR.get(), player.m_9236_());
        var eye = player.m_146892_();
        // Slightly below eye level.
        hammer.m_6034_(eye.f_82479_, eye.f_82480_ - 0.2, eye.f_82481_);
        hammer.setOwnerUUID(player.m_20148_());
        // The hammer keeps its own copy, separate from the caller's stack.
        hammer.setStack(stack.m_41777_());
        hammer.setDistance(DEFAULT_DISTANCE);

        Vec3 look = player.m_20154_();
        // Leaves at 2 blocks/tick along the look direction.
        hammer.m_20256_(look.m_82490_(THROW_SPEED));
        hammer.m_146922_(player.m_146908_());
        hammer.m_146926_(player.m_146909_());
        // Seeds the turn detector with the current look, so the first tick isn't read as a turn.
        hammer.lastLookDir = player.m_20154_();
        return hammer;
    }

    // --------------------------------------------------------------- accessors

    public State getState() {
        return State.byId(f_19804_.m_135370_(STATE));
    }

    public void setState(State state) {
        f_19804_.m_135381_(STATE, (byte) state.ordinal());
    }

    @Nullable
    public UUID getOwnerUUID() {
        return f_19804_.m_135370_(OWNER).orElse(null);
    }

    public void setOwnerUUID(@Nullable UUID uuid) {
        f_19804_.m_135381_(OWNER, Optional.ofNullable(uuid));
    }

    public ItemStack getStack() {
        return f_19804_.m_135370_(STACK);
    }

    public void setStack(ItemStack stack) {
        f_19804_.m_135381_(STACK, stack);
    }

    public float getDistance() {
        return f_19804_.m_135370_(DISTANCE);
    }

    public void setDistance(float distance) {
        // Clamped to 3..75. For example, 80 is stored as 75 and 1 as 3.
        f_19804_.m_135381_(DISTANCE, Math.max(MIN_DISTANCE, Math.min(MAX_DISTANCE, distance)));
    }

    public boolean isFacingOwner() {
        return f_19804_.m_135370_(FACING_OWNER);
    }

    /** Scroll adjustment of the flight distance. */
    public void adjustDistance(double steps) {
        // Scrolling picks the drift direction.
        if (steps < 0) pullingIn = true;
        else if (steps > 0) pullingIn = false;
        // One notch moves 2 blocks: 75 + (-1 × 2) = 73. The drift direction above is still set
        // when the clamp cancels the change.
        setDistance(getDistance() + (float) (steps * DISTANCE_STEP));
    }

    @Nullable
    public Player getOwner() {
        UUID id = getOwnerUUID();
        // Only finds the owner when they are in this same level.
        return id == null ? null : m_9236_().m_46003_(id);
    }

    /** The online owner anywhere on the server — the key to
     * interdimensional pursuit. */
    @Nullable
    private ServerPlayer ownerAnywhere() {
        UUID id = getOwnerUUID();
        if (id == null) return null;
        var server = this.m_20194_();
        // Null on a client, or when the owner is offline.
        return server == null ? null : server.m_6846_().m_11259_(id);
    }

    /**
     * Returns false while the owner is alive in this level; otherwise chases
     * them across dimensions or settles in place, and returns true.
     */
    private boolean settleIfOwnerUnreachable() {
        // Returns false only with a living owner in this level. Callers depend on this and use
        // getOwner() afterwards without a null check.
        Player here = getOwner();
        if (here != null) {
            if (here.m_6084_()) return false;
            plantHere(); // dead owner — settle in place
            return true;
        }
        ServerPlayer found = ownerAnywhere();
        // A hammer with no owner, an offline owner or a dead owner is planted here.
        if (found == null || !found.m_6084_() || !(m_9236_() instanceof ServerLevel)) {
            plantHere();
            return true;
        }
        // True stops this tick; the cross-dimension chase takes over.
        MjolnirHandler.chaseAcrossDimensions(this, found);
        return true;
    }

    /**
     * Keeps the chunks around the moving hammer loaded. Flight tickets expire
     * 40 ticks after the hammer moves on, so only motion keeps a chunk alive.
     */
    private static final TicketType<ChunkPos> FLIGHT_TICKET = TicketType.m_9465_(
            "dreyse_heroes_mjolnir_flight",
            Comparator.comparingLong(ChunkPos::m_45588_),
            40);
    /** Diameter 3 (radius 1) of force-loaded chunks around the pursuing hammer. */
    private static final int FLIGHT_TICKET_RADIUS = 1;

    private void keepChunkLoaded(ServerLevel level) {
        var here = this.m_146902_();
        // The ticket is re-added every tick at the current chunk, so chunks left behind lapse
        // after 40 ticks.
        level.m_7726_().m_8387_(FLIGHT_TICKET, here, FLIGHT_TICKET_RADIUS, here);
    }

    // --------------------------------------------------------------------- tick

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Client copies only move toward server snapshots. All state changes reach them through
        // synced data.
        if (m_9236_().f_46443_) {
            tickInterpolation();
            return; // render-only
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            // Runs before the owner checks, so the chunk stays loaded even on a tick that plants
            // the hammer.
            keepChunkLoaded(serverLevel);
        }
        f_19804_.m_135381_(RAGING, ownerIsRaging()); // mirror the owner's status onto the entity

        // Worthiness is checked before any state's handler runs.
        if (abandonIfOwnerUnworthy()) return;

        switch (getState()) {
            case CONTROLLED -> tickControlled();
            case RETURNING -> tickReturn();
            case FALLING -> tickFalling();
        }
    }

    /**
     * The wield gate: an owner who is no longer worthy loses the hammer, which
     * settles where it is instead of staying in flight.
     */
    private boolean abandonIfOwnerUnworthy() {
        Player owner = getOwner();
        // A missing owner is not abandoned here; the state handlers decide what happens.
        if (owner == null || MjolnirWorthiness.canLift(owner, getOwnerUUID())) return false;
        if (owner instanceof ServerPlayer sp) {
            sp.m_5661_(Component.m_237115_(
                    "message.dreyse_heroes.mjolnir_unworthy"), true);
        }
        plantHere();
        return true;
    }

    // ------------------------------------------------------------------ client

    private void tickInterpolation() {
        if (lerpSteps <= 0) return;
        // Each tick covers 1/lerpSteps of the remaining gap. With 3 steps that is a third, then
        // half, then the rest.
        m_6034_(m_20185_() + (lerpX - m_20185_()) / lerpSteps,
                m_20186_() + (lerpY - m_20186_()) / lerpSteps,
                m_20189_() + (lerpZ - m_20189_()) / lerpSteps);
        // The yaw gap is wrapped first, so the turn takes the short way round.
        m_146922_(m_146908_() + Mth.m_14177_(lerpYRot - m_146908_()) / lerpSteps);
        m_146926_(m_146909_() + (lerpXRot - m_146909_()) / lerpSteps);
        lerpSteps--;
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        // Falling hammers jump straight to each snapshot.
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        lerpYRot = yRot;
        lerpXRot = xRot;
        // A falling hammer takes one step per snapshot, so the fast plunge never lags behind.
        lerpSteps = getState() == State.FALLING ? 1 : steps;
    }

    // -------------------------------------------------------------- controlled

    private void tickControlled() {
        // From here on the owner is non-null and alive in this level.
        if (settleIfOwnerUnreachable()) return;
        Player owner = getOwner();

        // Tether: the desired position is a point on a sphere around the
        // thrower, reached only via force + inertia, so the flight always
        // carries momentum.
        Vec3 look = owner.m_20154_();
        // Tether point: eyes + look × distance. At 75 blocks, it sits 75 blocks straight ahead.
        Vec3 target = owner.m_146892_().m_82549_(look.m_82490_(getDistance()));
        Vec3 toTarget = target.m_82546_(m_20182_());
        double missing = toTarget.m_82553_();
        // Near zero the direction can't be normalised, so there is no pull.
        Vec3 follow = missing < 1.0E-4
                ? Vec3.f_82478_
                : toTarget.m_82541_().m_82490_(Math.min(MAX_FOLLOW_SPEED, missing * FOLLOW_GAIN));
        // Moves only 35% of the way from the current motion to the pull, so the hammer drifts and
        // overshoots.
        m_20256_(m_20184_().m_165921_(follow, INERTIA));

        // The pull-in ends once the hammer reaches its tether point.
        if (pullingIn && missing <= ARRIVE_EPSILON) pullingIn = false;

        // Strikes before moving, so the sweep covers the motion about to be applied.
        strikeEntitiesInPath();
        moveAndCarve();

        // While pulling in or idle the hammer faces away from the thrower;
        // during a turn it faces its direction of travel.
        boolean turningNow = isTurning(look);
        if (pullingIn) {
            f_19804_.m_135381_(FACING_OWNER, true);
            faceAwayFromOwner(owner);
        } else if (turningNow) {
            f_19804_.m_135381_(FACING_OWNER, false);
            faceTravelDirection();
        } else {
            f_19804_.m_135381_(FACING_OWNER, false);
            faceAwayFromOwner(owner);
        }
    }

    /** Whether the thrower is mid-turn this tick; also stores the look for next time. */
    private boolean isTurning(Vec3 lookNow) {
        double dot = lastLookDir.m_82526_(lookNow);
        lastLookDir = lookNow;
        // Hysteresis: a turn starts above about 1.15°/tick (dot < 0.9998) and ends only below
        // about 0.57° (dot ≥ 0.99995). This stops the facing from flickering.
        turning = turning ? dot < LOOK_SETTLE_DOT : dot < LOOK_TURN_DOT;
        return turning;
    }

    /** Fly one tick of the current motion, tunneling where thrown. */
    private void moveAndCarve() {
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        if (thrown && m_9236_() instanceof ServerLevel serverLevel) {
            boreTunnel(serverLevel, from, to);
        }
        // The position is set directly, with no collision move, so terrain never stops the flight.
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /**
     * Bore a capsule along the hammer's flight path: step the segment and clear
     * every breakable block inside the hammer's thickness, except air and water.
     * Tagged blocks drop their items; other blocks break without drops.
     */
    private void boreTunnel(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        double length = delta.m_82553_();
        if (length < 1.0E-4) return;
        Vec3 axis = delta.m_82490_(1.0 / length);
        double radiusSq = (double) CARVE_THICKNESS * CARVE_THICKNESS;
        // Probes every 0.5 blocks from the start. With length 1.3 that is 0, 0.5 and 1.0; the 0.6
        // radius covers the last 0.3.
        for (double t = 0.0; t <= length; t += 0.5) {
            Vec3 probe = from.m_82549_(axis.m_82490_(t));
            AABB cell = new AABB(probe, probe).m_82400_(CARVE_THICKNESS);
            BlockPos lo = BlockPos.m_274561_(cell.f_82288_, cell.f_82289_, cell.f_82290_);
            BlockPos hi = BlockPos.m_274561_(cell.f_82291_, cell.f_82292_, cell.f_82293_);
            for (BlockPos pos : BlockPos.m_121940_(lo, hi)) {
                // Only blocks whose centre is within 0.6 of the probe are cleared, giving a round
                // bore.
                if (Vec3.m_82512_(pos).m_82557_(probe) > radiusSq) continue;
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_() || state.m_60713_(Blocks.f_49990_)) continue;
                // Negative hardness marks blocks that can't be broken.
                if (state.m_60800_(level, pos) < 0.0F) continue; // unbreakable
                // Only blocks in the valuable-drops tag drop items.
                level.m_46961_(pos, state.m_204336_(ModBlocks.MJOLNIR_VALUABLE_DROPS));
            }
        }
    }

    // ----------------------------------------------------------------- falling

    /**
     * Sky-summoned hammer: straight down onto the strike point, no owner,
     * smashing a crater where it lands.
     */
    public static MjolnirEntity fallingAbove(ServerLevel level, Vec3 strike, ItemStack stack) {
        MjolnirEntity hammer = new MjolnirEntity(ModEntities.MJOLNIR.get(), level);
        // Spawns 150 blocks above the centre of the target block.
        hammer.m_6034_(strike.f_82479_, strike.f_82480_ + FALL_HEIGHT, strike.f_82481_);
        hammer.setStack(stack.m_41777_());
        hammer.setState(State.FALLING);
        hammer.markSummoned(); // summoned hammers don't tunnel or strike
        hammer.m_146926_(HEAD_DOWN_PITCH);
        return hammer;
    }

    /**
     * Gentle drop from the centre of the given block: head-first, no spin,
     * planted with its owner and yaw where it lands.
     */
    public static MjolnirEntity fallingFrom(ServerLevel level, BlockPos pos, ItemStack stack,
                                            @Nullable UUID owner, float facingYaw) {
        MjolnirEntity hammer = new MjolnirEntity(ModEntities.MJOLNIR.get(), level);
        // A gentle drop starts at the centre of the given block, not high above it.
        Vec3 start = Vec3.m_82512_(pos);
        hammer.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        hammer.setStack(stack.m_41777_());
        hammer.setOwnerUUID(owner);
        hammer.setState(State.FALLING);
        hammer.markSummoned(); // summoned hammers don't tunnel or strike
        hammer.violentImpact = false; // gentle landing
        hammer.m_146922_(facingYaw);
        hammer.m_146926_(HEAD_DOWN_PITCH);
        return hammer;
    }

    /** The descent: accelerates to a constant plunge until it hits the ground. */
    private void tickFalling() {
        // Set every tick, because the clip below, not vanilla movement, finds the ground.
        f_19794_ = true; // no vanilla collision; the clip below finds the ground
        // Speeds run 0.25, 0.5 … 1.5, then cap at 1.55. A 150-block drop takes about 100 ticks.
        fallSpeed = Math.min(FALL_SPEED_MAX, fallSpeed + FALL_ACCELERATION);
        Vec3 from = m_20182_();
        Vec3 to = from.m_82520_(0.0, -fallSpeed, 0.0);
        // Motion is set only so clients see the plunge; the position is moved by hand below.
        m_20334_(0.0, -fallSpeed, 0.0);
        // Violent drops tumble; gentle ones keep their yaw.
        if (violentImpact) m_146922_(this.m_146908_() + FALL_SPIN_PER_TICK);
        m_146926_(HEAD_DOWN_PITCH);

        // Casting from the start to the end of the step catches the ground even at full speed.
        HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        if (hit.m_6662_() == HitResult.Type.BLOCK) {
            impact(((BlockHitResult) hit).m_82425_());
        } else if (to.f_82480_ <= m_9236_().m_141937_()) {
            // Void hole: nothing solid below the strike point — land on target anyway.
            impact(BlockPos.m_274561_(to.f_82479_, m_9236_().m_141937_(), to.f_82481_));
        } else {
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
    }

    /** Landing: a violent drop smashes a crater with effects; a gentle one
     *  just plants the hammer. */
    private void impact(BlockPos ground) {
        if (!(m_9236_() instanceof ServerLevel level)) return;

        if (!violentImpact) {
            // A gentle landing keeps its owner and yaw and plants on the block above the ground it
            // hit.
            MjolnirBlock.plant(level, ground.m_7494_(), getStack().m_41777_(), getOwnerUUID(), this.m_146908_());
            this.m_146870_();
            return;
        }

        // Carve the crater with its raised rim.
        DestructionUtil.breakCrater(level, ground, CRATER_RADIUS, CRATER_DEPTH, MOUND_BASE_RADIUS);

        // Burst effects at the resting place above the ground.
        BlockPos planted = ground.m_7494_();
        Vec3 strike = Vec3.m_82512_(planted);
        // Effects sit at the centre of the block where the hammer is planted.
        DestructionUtil.playBurstFx(level, strike);

        // Screen shake for everyone nearby.
        HeroNetwork.sendScreenShake(
                level, strike, SHAKE_RADIUS, SHAKE_TRAUMA, SHAKE_MAX_ANGLE);

        // Visual-only lightning bolt at the impact.
        var bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(strike);
            // The bolt is visual only.
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }

        // A violent landing plants with no owner and a random yaw from 0 to 360.
        MjolnirBlock.plant(level, planted, getStack().m_41777_(), null, this.f_19796_.m_188501_() * 360F);
        this.m_146870_();
    }

    // ----------------------------------------------------------------- return

    private void tickReturn() {
        // Set every tick; resumeControl clears it.
        f_19794_ = true; // the recall ignores collisions
        // From here on the owner is non-null and alive in this level.
        if (settleIfOwnerUnreachable()) return;
        Player owner = getOwner();

        // Smash anything on the way home too.
        strikeEntitiesInPath();

        // Aims 0.3 below the owner's eyes.
        Vec3 chase = owner.m_146892_().m_82520_(0, -0.3, 0);
        Vec3 toOwner = chase.m_82546_(m_20182_());
        double remaining = toOwner.m_82553_();

        // Checked before moving, so a close hammer is caught this tick.
        if (remaining < CATCH_RADIUS) {
            caughtBy(owner);
            return;
        }

        returnSpeed = Math.min(RETURN_SPEED_MAX, returnSpeed + RETURN_ACCEL);
        // The step is capped at the remaining distance, so it never overshoots. At speed 3.2 with
        // 2 blocks left, it moves 2.
        Vec3 motion = toOwner.m_82541_().m_82490_(Math.min(returnSpeed, remaining));
        m_20256_(motion);
        // Only thrown hammers bore on the way back; summoned ones pass through terrain.
        if (thrown && m_9236_() instanceof ServerLevel serverLevel) {
            boreTunnel(serverLevel, m_20182_(), m_20182_().m_82549_(motion));
        }
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        faceAwayFromOwner(owner); // Mjölnir flies through the air head first
    }

    /**
     * Mark this hammer as summoned rather than manually thrown —
     * it neither tunnels through blocks nor strikes entities.
     */
    public void markSummoned() {
        thrown = false;
    }

    /** Begin the recall leg; does nothing while already returning. */
    public void beginReturn() {
        // Guards the ramp: a repeated recall must not reset returnSpeed.
        if (getState() == State.RETURNING) {
            return;
        }
        setState(State.RETURNING);
        returnSpeed = RETURN_SPEED_MIN;
        pullingIn = true;
        f_19804_.m_135381_(FACING_OWNER, true);
    }

    /** Switch back to tethered flight under the thrower's control. */
    public void resumeControl() {
        if (getState() == State.CONTROLLED) return;
        setState(State.CONTROLLED);
        // Clears the no-collision flag set by the return or the fall.
        f_19794_ = false;
        returnSpeed = RETURN_SPEED_MIN;
        pullingIn = false;
        thrown = true; // back on duty — tear through blocks again
        f_19804_.m_135381_(FACING_OWNER, false);
        turning = false;
        Player owner = getOwner();
        // Re-seeds the look, since it may have drifted a lot during the recall.
        if (owner != null) lastLookDir = owner.m_20154_(); // don't misread the snap as a turn
    }

    private void caughtBy(Player owner) {
        // Worthiness is checked again the moment the hammer is caught.
        if (!MjolnirWorthiness.canLift(owner, getOwnerUUID())) {
            plantHere(); // settles where it is instead of landing in your hand
            return;
        }
        // The copy goes to the player; the entity is discarded below.
        ItemStack stack = getStack().m_41777_();
        boolean stored;
        // An empty main hand takes the hammer directly; otherwise it goes into the inventory.
        if (owner.m_21205_().m_41619_()) {
            owner.m_21008_(InteractionHand.MAIN_HAND, stack);
            stored = true;
        } else {
            stored = owner.m_150109_().m_36054_(stack);
        }

        if (!stored) {
            // With no room, it is planted where it is, keeping the owner and the owner's yaw, and
            // no catch sound plays.
            MjolnirBlock.plant(m_9236_(), m_20183_(), stack, owner.m_20148_(), owner.m_146908_());
        } else {
            m_9236_().m_5594_(null, owner.m_20183_(), ModSounds.MJOLNIR_CATCH.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // The entity is removed in both branches.
        this.m_146870_();
    }

    private void plantHere() {
        ItemStack stack = getStack().m_41777_();
        MjolnirBlock.plant(m_9236_(), m_20183_(), stack, getOwnerUUID(), this.m_146908_());
        this.m_146870_();
    }

    // ---------------------------------------------------------------- combat

    /** Damages living entities in the hammer's swept volume. */
    private void strikeEntitiesInPath() {
        if (!this.thrown) return; // a merely summoned hammer is no weapon
        // Squared speed under 0.1225 (0.35 blocks/tick) does no damage.
        if (m_20184_().m_82556_() < MIN_DAMAGE_SPEED_SQR) return;

        Player owner = getOwner();
        float damage = impactDamage(owner);
        // The box spans this tick's motion plus 0.6 padding, so fast hammers don't skip targets.
        AABB sweep = this.m_20191_().m_82369_(m_20184_()).m_82400_(0.6);

        boolean raging = isRaging();
        ServerLevel strikeLevel = m_9236_() instanceof ServerLevel sl ? sl : null;
        boolean boltThisTick = false; // one bolt per tick, not per victim

        for (Entity entity : m_9236_().m_6249_(this, sweep,
                e -> e instanceof LivingEntity && e.m_6084_() && e != owner)) {
            // Damage is attributed to the hammer and its owner, who may be null.
            entity.m_6469_(m_269291_().m_269390_(this, owner), damage);
            Vec3 push = m_20184_().m_82541_().m_82490_(KNOCKBACK);
            entity.m_20256_(entity.m_20184_().m_82549_(push));
            // Flags the victim so the added velocity is sent to its client.
            entity.f_19864_ = true;
            m_9236_().m_5594_(null, entity.m_20183_(), ModSounds.MJOLNIR_HIT.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);

            // While raging, a hit calls down a lightning bolt on the victim.
            if (raging && strikeLevel != null && !boltThisTick) {
                var bolt = EntityType.f_20465_.m_20615_(strikeLevel);
                if (bolt != null) {
                    bolt.m_20219_(entity.m_20182_());
                    strikeLevel.m_7967_(bolt);
                    boltThisTick = true;
                }
            }
        }
    }

    /** The wielder's attack damage (1 without a wielder) plus the hammer's bonus. */
    private float impactDamage(@Nullable Player wielder) {
        double base = wielder != null
                ? wielder.m_21133_(Attributes.f_22281_)
                : 1.0;
        return (float) (base + MjolnirItem.attackDamageBonus());
    }

    // ---------------------------------------------------------------- facing

    private void faceTravelDirection() {
        Vec3 motion = m_20184_();
        if (motion.m_82556_() < MIN_HEADING_SPEED_SQR) return; // keep last heading at rest
        motion = motion.m_82541_();
        // Yaw: +z is 0°, -x is 90°. Pitch is positive upward, so straight down is -90 like
        // HEAD_DOWN_PITCH.
        m_146922_((float) (Math.atan2(-motion.f_82479_, motion.f_82481_) * (180F / Math.PI)));
        m_146926_((float) (Math.atan2(motion.f_82480_, motion.m_165924_()) * (180F / Math.PI)));
    }

    private void faceAwayFromOwner(Player owner) {
        Vec3 outward = this.m_20182_().m_82546_(owner.m_146892_());
        // 0.25 squared means within 0.5 blocks of the eyes, where the direction is unstable.
        if (outward.m_82556_() < MIN_AXIS_DISTANCE_SQR) return; // keep last heading when too close
        outward = outward.m_82541_();
        m_146922_((float) (Math.atan2(-outward.f_82479_, outward.f_82481_) * (180F / Math.PI)));
        m_146926_((float) (Math.atan2(outward.f_82480_, outward.m_165924_()) * (180F / Math.PI)));
    }

    // ------------------------------------------------------------------- nbt

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The state is saved as its ordinal byte, the same encoding as the synced value.
        tag.m_128344_("State", (byte) getState().ordinal());
        tag.m_128365_("Item", getStack().m_41739_(new CompoundTag()));
        tag.m_128350_("Distance", getDistance());
        tag.m_128379_("Thrown", thrown);
        tag.m_128379_("Violent", violentImpact);
        UUID owner = getOwnerUUID();
        if (owner != null) tag.m_128362_("Owner", owner);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setState(State.byId(tag.m_128445_("State")));
        setStack(ItemStack.m_41712_(tag.m_128469_("Item")));
        // The saved distance is clamped again, and older saves without it get 75.
        setDistance(tag.m_128441_("Distance") ? tag.m_128457_("Distance") : DEFAULT_DISTANCE);
        // A missing flag reads as true, so saves without it act as thrown and violent.
        thrown = !tag.m_128441_("Thrown") || tag.m_128471_("Thrown");
        violentImpact = !tag.m_128441_("Violent") || tag.m_128471_("Violent");

        // Without a saved owner, the synced owner stays empty.
        if (tag.m_128403_("Owner")) setOwnerUUID(tag.m_128342_("Owner"));
    }

    // ------------------------------------------------------------------ misc

    @Override
    public boolean m_6087_() {
        return false; // cannot be targeted mid-flight
    }

    @Override
    public boolean m_6094_() {
        return false; // pushes the world's things, not the reverse
    }

    @Override
    public boolean m_142391_() {
        return true;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true; // immune to all damage
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // 16384 = 128², compared against squared distance.
        return distanceSqr < 16384.0; // rendered out to 128 blocks
    }
}
