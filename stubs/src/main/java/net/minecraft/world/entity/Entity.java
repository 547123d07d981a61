// Stand-in for Minecraft's Entity (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID f_19820_ = UUID.randomUUID(); // uuid
    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_; // xo, yo, zo
    public double f_19790_, f_19791_, f_19792_; // xOld, yOld, zOld
    private float yRot, xRot;
    public float f_19859_, f_19860_; // yRotO, xRotO
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    public boolean f_19862_, f_19863_; // horizontalCollision, verticalCollision
    public boolean f_19864_; // hurtMarked
    public boolean f_19794_; // noPhysics
    public boolean f_19811_; // noCulling
    public boolean f_19812_; // hasImpulse
    protected boolean onGround;
    public float f_19789_; // fallDistance
    public int f_19797_; // tickCount
    /**
     * Seeded from the entity counter, so values repeat from run to run, unlike the game's unseeded
     * per-entity source.
     */
    protected final RandomSource f_19796_ = RandomSource.m_216335_(NEXT_ID.get() * 31L); // random
    protected final SynchedEntityData f_19804_; // entityData
    private int remainingFireTicks, ticksFrozen;
    private boolean removed, noGravity, invulnerable, invisible, shiftKeyDown, sprinting;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new HashSet<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        dimensions = type.m_20680_();
        f_19804_ = new SynchedEntityData(this);
        m_8097_();
        m_6034_(0, 0, 0);
        eyeHeight = m_6431_(Pose.STANDING, dimensions);
    }

    protected abstract void m_8097_(); // defineSynchedData
    protected abstract void m_7378_(CompoundTag tag); // readAdditionalSaveData
    protected abstract void m_7380_(CompoundTag tag); // addAdditionalSaveData

    // ---- identity
    public EntityType<?> m_6095_() { return type; } // getType
    public int m_19879_() { return id; } // getId
    public UUID m_20148_() { return f_19820_; } // getUUID
    public void m_20084_(UUID u) { f_19820_ = u; } // setUUID
    public Level m_9236_() { return level; } // level
    public void setLevel(Level level) { this.level = level; } // host
    public MinecraftServer m_20194_() { return level.m_7654_(); } // getServer
    public DamageSources m_269291_() { return level.m_269111_(); } // damageSources
    public RandomSource m_217043_() { return f_19796_; } // getRandom
    public SynchedEntityData m_20088_() { return f_19804_; } // getEntityData
    public Set<String> m_19880_() { return tags; } // getTags
    public Component m_7755_() { return Component.m_237115_(type.m_20675_()); } // getName
    public Component m_5446_() { return m_7755_(); } // getDisplayName
    public void m_213846_(Component message) {} // sendSystemMessage (players keep it)

    // ---- position and rotation
    public double m_20185_() { return x; } // getX
    public double m_20186_() { return y; } // getY
    public double m_20189_() { return z; } // getZ
    public double m_20188_() { return y + eyeHeight; } // getEyeY
    public Vec3 m_20182_() { return new Vec3(x, y, z); } // position
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); } // blockPosition
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); } // chunkPosition
    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x; this.y = y; this.z = z;
        bb = dimensions.m_20393_(x, y, z);
    }
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        m_6034_(x, y, z);
        m_146922_(yRot); m_146926_(xRot);
        f_19859_ = yRot; f_19860_ = xRot;
    }
    public void m_20219_(Vec3 v) { m_7678_(v.f_82479_, v.f_82480_, v.f_82481_, yRot, xRot); } // moveTo
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); } // teleportTo
    /**
     * Moves this same object into the other level, whereas the game's base Entity puts a fresh
     * copy there and removes the original.
     */
    public boolean m_264318_(ServerLevel to, double x, double y, double z, Set<RelativeMovement> rel, float yRot, float xRot) { // teleportTo (across levels)
        if (to != level) {
            level.removeEntityNow(this);
            to.m_7967_(this);
        }
        m_7678_(rel.contains(RelativeMovement.X) ? this.x + x : x, rel.contains(RelativeMovement.Y) ? this.y + y : y,
                rel.contains(RelativeMovement.Z) ? this.z + z : z,
                rel.contains(RelativeMovement.Y_ROT) ? this.yRot + yRot : yRot, rel.contains(RelativeMovement.X_ROT) ? this.xRot + xRot : xRot);
        return true;
    }
    public float m_146908_() { return yRot; } // getYRot
    public float m_146909_() { return xRot; } // getXRot
    public void m_146922_(float r) { yRot = r % 360f; } // setYRot
    /**
     * Clamps pitch to -90..90 on every call, while the game's setXRot stores the value as given
     * and the clamping happens in moveTo.
     */
    public void m_146926_(float r) { xRot = Math.max(-90f, Math.min(90f, r)) % 360f; } // setXRot
    public float m_6080_() { return 0; } // getYHeadRot
    public Direction m_6350_() { // getDirection (horizontal, from yaw)
        return switch (Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4)) {
            case 0 -> Direction.SOUTH; case 1 -> Direction.WEST; case 2 -> Direction.NORTH; default -> Direction.EAST;
        };
    }
    /**
     * Ignores the partial tick and uses the current rotation, while the game interpolates from the
     * previous rotation when partial is not 1.
     */
    public final Vec3 m_20252_(float partial) { return viewVector(xRot, yRot); } // getViewVector
    public Vec3 m_20154_() { return m_20252_(1f); } // getLookAngle
    protected static Vec3 viewVector(float xRot, float yRot) { // host: calculateViewVector
        float f = xRot * ((float) Math.PI / 180f), g = -yRot * ((float) Math.PI / 180f);
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }
    public float m_20192_() { return eyeHeight; } // getEyeHeight
    public final Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); } // getEyePosition
    public final Vec3 m_20299_(float pt) { // getEyePosition (interpolated)
        return new Vec3(f_19854_ + (x - f_19854_) * pt, f_19855_ + (y - f_19855_) * pt + eyeHeight, f_19856_ + (z - f_19856_) * pt);
    }
    public Vec3 m_20318_(float pt) { return new Vec3(f_19854_ + (x - f_19854_) * pt, f_19855_ + (y - f_19855_) * pt, f_19856_ + (z - f_19856_) * pt); } // getPosition
    public double m_20275_(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; } // distanceToSqr
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); } // distanceToSqr
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); } // distanceTo
    public HitResult m_19907_(double distance, float pt, boolean fluids) { // pick
        Vec3 eye = m_20299_(pt);
        Vec3 end = eye.m_82549_(m_20252_(pt).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- size and pose
    public AABB m_20191_() { return bb; } // getBoundingBox
    public float m_20205_() { return dimensions.f_20377_; } // getBbWidth
    public float m_20206_() { return dimensions.f_20378_; } // getBbHeight
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); } // getDimensions
    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85f; } // getStandingEyeHeight
    public void m_6210_() { // refreshDimensions
        dimensions = m_6972_(pose);
        eyeHeight = m_6431_(pose, dimensions);
        bb = dimensions.m_20393_(x, y, z);
    }
    public Pose m_20089_() { return pose; } // getPose
    public void m_20124_(Pose p) { pose = p; m_6210_(); } // setPose
    public boolean m_6144_() { return shiftKeyDown; } // isShiftKeyDown
    public boolean m_20142_() { return sprinting; } // isSprinting
    public void m_6858_(boolean b) { sprinting = b; } // setSprinting
    public void m_20260_(boolean b) { shiftKeyDown = b; } // setShiftKeyDown

    // ---- motion
    public Vec3 m_20184_() { return deltaMovement; } // getDeltaMovement
    public void m_20256_(Vec3 v) { deltaMovement = v; } // setDeltaMovement
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); } // setDeltaMovement
    public boolean m_20096_() { return onGround; } // onGround
    public boolean m_20068_() { return noGravity; } // isNoGravity
    public void m_20242_(boolean b) { noGravity = b; } // setNoGravity
    public void m_5997_(double x, double y, double z) { // push
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19812_ = true;
    }
    /**
     * Unlike in the game, pushing here goes ahead even when either entity has noPhysics set.
     */
    public void m_7334_(Entity other) { // push (entity against entity)
        double dx = other.x - x, dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * Math.min(1, 1 / d) * 0.05;
        dz = dz / d * Math.min(1, 1 / d) * 0.05;
        if (m_6094_()) this.m_5997_(-dx, 0, -dz);
        if (other.m_6094_()) other.m_5997_(dx, 0, dz);
    }
    public boolean m_6094_() { return false; } // isPushable
    public boolean m_6087_() { return false; } // isPickable
    public boolean m_142391_() { return false; } // isAlwaysTicking
    /**
     * Uses a fixed squared range of 16384, while the game scales it with bounding-box size and the
     * view distance setting.
     */
    public boolean m_6783_(double distSqr) { return distSqr < 4096 * 4; } // shouldRenderAtSqrDistance
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) { // lerpTo
        m_6034_(x, y, z); m_146922_(yRot); m_146926_(xRot);
    }
    /**
     * Far simpler than the game's move: only blocks flagged solid count, each as a full cube, with
     * no step-up, fluids or block shapes.
     */
    public void m_6478_(MoverType type, Vec3 m) { // move: collides with solid blocks axis by axis
        if (f_19794_) { m_6034_(x + m.f_82479_, y + m.f_82480_, z + m.f_82481_); return; }
        List<AABB> solids = new ArrayList<>();
        AABB sweep = bb.m_82369_(m);
        for (int i = (int) Math.floor(sweep.f_82288_); i <= (int) Math.floor(sweep.f_82291_); i++)
            for (int j = (int) Math.floor(sweep.f_82289_); j <= (int) Math.floor(sweep.f_82292_); j++)
                for (int k = (int) Math.floor(sweep.f_82290_); k <= (int) Math.floor(sweep.f_82293_); k++) {
                    BlockPos p = new BlockPos(i, j, k);
                    if (level.m_8055_(p).m_60734_().solid) solids.add(new AABB(p));
                }
        AABB box = bb;
        double dy = clip(solids, box, 1, m.f_82480_); box = box.m_82386_(0, dy, 0);
        double dx = clip(solids, box, 0, m.f_82479_); box = box.m_82386_(dx, 0, 0);
        double dz = clip(solids, box, 2, m.f_82481_);
        f_19862_ = dx != m.f_82479_ || dz != m.f_82481_;
        f_19863_ = dy != m.f_82480_;
        onGround = f_19863_ && m.f_82480_ < 0;
        m_6034_(x + dx, y + dy, z + dz);
        if (onGround) { if (f_19789_ > 0) m_7840_(f_19789_); f_19789_ = 0; }
        else if (dy < 0) f_19789_ -= (float) dy;
        deltaMovement = new Vec3(dx != m.f_82479_ ? 0 : deltaMovement.f_82479_, dy != m.f_82480_ ? 0 : deltaMovement.f_82480_, dz != m.f_82481_ ? 0 : deltaMovement.f_82481_);
    }
    private static double clip(List<AABB> solids, AABB box, int axis, double d) {
        if (d == 0) return 0;
        for (AABB s : solids) {
            double[] lo = {s.f_82288_, s.f_82289_, s.f_82290_}, hi = {s.f_82291_, s.f_82292_, s.f_82293_};
            double[] blo = {box.f_82288_, box.f_82289_, box.f_82290_}, bhi = {box.f_82291_, box.f_82292_, box.f_82293_};
            boolean overlap = true;
            for (int a = 0; a < 3; a++) if (a != axis && (hi[a] <= blo[a] + 1e-7 || lo[a] >= bhi[a] - 1e-7)) overlap = false;
            if (!overlap) continue;
            if (d > 0 && lo[axis] >= bhi[axis] - 1e-7) d = Math.min(d, lo[axis] - bhi[axis]);
            else if (d < 0 && hi[axis] <= blo[axis] + 1e-7) d = Math.max(d, hi[axis] - blo[axis]);
        }
        return d;
    }
    protected void m_7840_(float fallDistance) {} // host: landed after a fall (LivingEntity takes fall damage)

    // ---- state flags
    public boolean m_20147_() { return invulnerable; } // isInvulnerable
    public void m_20331_(boolean b) { invulnerable = b; } // setInvulnerable
    /**
     * The game also exempts damage from creative-mode players here, and this stub does not.
     */
    public boolean m_6673_(DamageSource s) { return removed || invulnerable && !s.m_269533_(DamageTypeTags.f_268738_); } // isInvulnerableTo
    public boolean m_20145_() { return invisible; } // isInvisible
    public void m_6842_(boolean b) { invisible = b; } // setInvisible
    public boolean m_6084_() { return !removed; } // isAlive
    public boolean m_5833_() { return false; } // isSpectator
    public boolean m_213877_() { return removed; } // isRemoved
    public void m_146870_() { removed = true; } // discard
    /**
     * Returns true whenever the entity is not invulnerable, while the game's base Entity hurt
     * always returns false.
     */
    public boolean m_6469_(DamageSource source, float amount) { return !m_6673_(source); } // hurt
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); } // setSecondsOnFire
    public int m_146888_() { return ticksFrozen; } // getTicksFrozen
    public void m_146917_(int t) { ticksFrozen = t; } // setTicksFrozen
    public int m_146891_() { return 140; } // getTicksRequiredToFreeze
    public boolean m_146890_() { return ticksFrozen >= m_146891_(); } // isFullyFrozen

    // ---- ticking
    public void m_8119_() { m_6075_(); } // tick
    /**
     * Handles only the history fields, burning and dropping out of the world, while the game's
     * baseTick also covers water, lava, portals and freezing.
     */
    public void m_6075_() { // baseTick
        f_19854_ = f_19790_ = x; f_19855_ = f_19791_ = y; f_19856_ = f_19792_ = z;
        f_19859_ = yRot; f_19860_ = xRot;
        f_19797_++;
        if (remainingFireTicks > 0 && !level.f_46443_) {
            if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().m_269549_(), 1f);
            remainingFireTicks--;
        }
        if (y < level.m_141937_() - 64) m_146870_();
    }

    // ---- saving
    public CompoundTag m_20240_(CompoundTag tag) { // saveWithoutId
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_); tag.m_128347_("MotionY", deltaMovement.f_82480_); tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", f_19820_);
        tag.m_128359_("Tags", String.join(",", tags));
        m_7380_(tag);
        return tag;
    }
    /**
     * Save writes FallDistance and OnGround, but this load does not read them back, unlike the
     * game's load.
     */
    public void m_20258_(CompoundTag tag) { // load
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        deltaMovement = new Vec3(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        remainingFireTicks = tag.m_128451_("Fire");
        tags.clear();
        for (String t : tag.m_128461_("Tags").split(",")) if (!t.isEmpty()) tags.add(t);
        m_7378_(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
