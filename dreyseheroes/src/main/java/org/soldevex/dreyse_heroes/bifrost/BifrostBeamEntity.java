package org.soldevex.dreyse_heroes.bifrost;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.ModEntities;

/**
 * The Bifrost landing column: a tall, tilted beam over the landing site that
 * sends rings of particles across the ground at its base, places a rune once
 * it has reached the ground, and then fades. No AI, no collision.
 */
public class BifrostBeamEntity extends Entity {

    /**
     * All values are in ticks. The beam grows for 20 ticks and by default starts fading at 190
     * (220 - 30). It is discarded at 220.
     */
    public static final int LIFETIME = 220;
    public static final int GROW_TICKS = 20;
    public static final int FADE_TICKS = 30;
    public static final double LENGTH = 500.0;
    public static final double BURIED = 5.0;
    public static final float RADIUS = 6.0f;
    /** Tilt of the column off vertical. */
    public static final float TILT_DEGREES = 28.0f;

    /**
     * Game time is stored as an int and truncated the same way on read, so differences such as age
     * stay consistent.
     */
    private static final EntityDataAccessor<Integer> BORN_AT =
            SynchedEntityData.m_135353_(BifrostBeamEntity.class, EntityDataSerializers.f_135028_);
    /** Game time at which the fade begins; may only be brought forward. */
    private static final EntityDataAccessor<Integer> FADE_AT =
            SynchedEntityData.m_135353_(BifrostBeamEntity.class, EntityDataSerializers.f_135028_);
    /** Compass bearing of the lean, in degrees. Rolled once at spawn, lives with the entity. */
    private static final EntityDataAccessor<Float> BEARING =
            SynchedEntityData.m_135353_(BifrostBeamEntity.class, EntityDataSerializers.f_135029_);
    /** Distance along the column's own axis from its foot to the entity origin. */
    private static final EntityDataAccessor<Float> ANCHOR =
            SynchedEntityData.m_135353_(BifrostBeamEntity.class, EntityDataSerializers.f_135029_);

    private static final int RING_DURATION = 26;
    private static final int RING_PERIOD = 14;
    private static final int RING_POINTS = 10;
    private static final float RING_REACH = 2.2f;

    private boolean runeSpawned;

    public BifrostBeamEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /** Creates a beam whose foot sits at the given point. */
    public static BifrostBeamEntity at(Level level, Vec3 pos) {
        BifrostBeamEntity beam = new BifrostBeamEntity(ModEntities.BIFROST_BEAM.get(), level);
        beam.f_19804_.m_135381_(BEARING, level.f_46441_.m_188501_() * 360.0f);
        // Shift the entity origin up the lean by half the climb from the foot to
        // this world's ride ceiling; the foot itself stays at the given point.
        double upMeters = Math.max(0, BifrostTravel.rideCeiling(level) - pos.f_82480_);
        // Dividing by the axis's vertical part turns a vertical climb into distance along the
        // lean. At 28° that part is about 0.883, so a 200-block climb gives 200 / 0.883 * 0.5 ≈
        // 113 along the axis.
        float anchor = (float) (upMeters / beam.axis().f_82480_ * 0.5);
        beam.f_19804_.m_135381_(ANCHOR, anchor);
        Vec3 at = pos.m_82549_(beam.axis().m_82490_(anchor)); // foot sits below the origin
        beam.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        long now = level.m_46467_();
        beam.f_19804_.m_135381_(BORN_AT, (int) now);
        // FADE_AT is only given a real value here. A beam built by the constructor alone keeps 0
        // and is discarded on its first server tick.
        beam.f_19804_.m_135381_(FADE_AT, (int) now + LIFETIME - FADE_TICKS);
        return beam;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(BEARING, 0.0f);
        this.f_19804_.m_135372_(ANCHOR, 0.0f);
        this.f_19804_.m_135372_(BORN_AT, 0);
        this.f_19804_.m_135372_(FADE_AT, 0);
    }

    public float getBearing() {
        return this.f_19804_.m_135370_(BEARING);
    }

    public float getAnchor() {
        return this.f_19804_.m_135370_(ANCHOR);
    }

    public int getAge() {
        return (int) this.m_9236_().m_46467_() - this.f_19804_.m_135370_(BORN_AT);
    }

    /** Unit direction of the lean — straight up when {@link #TILT_DEGREES} is 0. */
    public Vec3 axis() {
        double tilt = Math.toRadians(TILT_DEGREES);
        double bearing = Math.toRadians(getBearing());
        double lean = Math.sin(tilt);
        // The axis has unit length, since sin² + cos² = 1. Bearing 0 leans toward +z and bearing
        // 90 toward +x.
        return new Vec3(lean * Math.sin(bearing), Math.cos(tilt), lean * Math.cos(bearing));
    }

    /**
     * Overall visibility: ramps up on entry and down on retreat.
     */
    public float intensity(float partialTicks) {
        long now = this.m_9236_().m_46467_();
        float age = (now - this.f_19804_.m_135370_(BORN_AT)) + partialTicks;
        float sinceFade = (now - this.f_19804_.m_135370_(FADE_AT)) + partialTicks;
        float in = age < GROW_TICKS ? age / GROW_TICKS : 1.0f;
        // Drops from 1 to 0 across FADE_TICKS after FADE_AT. For example, 15 ticks into the fade
        // gives 0.5.
        float out = sinceFade > 0 ? 1.0f - sinceFade / FADE_TICKS : 1.0f;
        return Mth.m_14036_(Math.min(in, out), 0.0f, 1.0f);
    }

    /**
     * Fraction of the column, counted from its foot, that is not drawn: it
     * shrinks from 1 to 0 while the beam grows in and climbs back from 0 to 1
     * while it fades.
     */
    public float visibleFloor(float partialTicks) {
        long now = this.m_9236_().m_46467_();
        float age = (now - this.f_19804_.m_135370_(BORN_AT)) + partialTicks;
        float sinceFade = (now - this.f_19804_.m_135370_(FADE_AT)) + partialTicks;
        // Growing: the hidden part recedes as the beam reaches down.
        float fromAbove = age < GROW_TICKS ? 1.0f - age / GROW_TICKS : 0.0f;
        // Fading: the cut climbs upward until nothing is left.
        float fromBelow = sinceFade > 0 ? Math.min(1.0f, sinceFade / FADE_TICKS) : 0.0f;
        // Age 5 gives 0.75 hidden. From age 20 until the fade it is 0. During the fade it climbs
        // back to 1.
        return Mth.m_14036_(Math.max(fromAbove, fromBelow), 0.0f, 1.0f);
    }

    private boolean grounded() {
        // True only between the end of growth and the start of the fade, so a beam made to fade
        // early may never count as grounded.
        return visibleFloor(0.0f) <= 0.0f;
    }

    /** Starts the fade now, unless it has already started. */
    public void beginFading() {
        beginFadingAfter(0);
    }

    /** Schedules the fade after the given delay; never postpones an earlier fade. */
    public void beginFadingAfter(int delayTicks) {
        int fadeAt = (int) this.m_9236_().m_46467_() + delayTicks;
        // Taking the minimum means a later call can only bring the fade forward.
        this.f_19804_.m_135381_(FADE_AT, Math.min(this.f_19804_.m_135370_(FADE_AT), fadeAt));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The client only draws particles. The rune and the removal happen on the server.
        if (this.m_9236_().f_46443_) {
            spawnGroundRings();
            return;
        }
        // The flag is not saved, so it guards one rune per entity instance.
        if (!this.runeSpawned && grounded()) {
            spawnRune();
            this.runeSpawned = true;
        }
        // Removed once the fade has run its full FADE_TICKS.
        if (this.m_9236_().m_46467_() >= this.f_19804_.m_135370_(FADE_AT) + FADE_TICKS) {
            this.m_146870_();
        }
    }

    /** The foot of the tilted column. */
    private Vec3 root() {
        return this.m_20182_().m_82546_(axis().m_82490_(getAnchor()));
    }

    /** Places the rune entity at the column's foot. */
    private void spawnRune() {
        this.m_9236_().m_7967_(BifrostRuneEntity.at(this.m_9236_(), root()));
    }

    /**
     * Rings of particles spreading outward across the ground from the
     * column's foot, a new one every {@link #RING_PERIOD} ticks.
     */
    private void spawnGroundRings() {
        if (!grounded()) return; // no rings until the beam has reached the ground
        int age = getAge() - GROW_TICKS;
        Vec3 pos = root();
        // Only rings still alive are visited. At age 40, fromRing = (40 - 26 + 14) / 14 = 2 and
        // toRing = 2. Ring 1 would be 26 ticks old, which is already finished.
        int fromRing = Math.max(0, (age - RING_DURATION + RING_PERIOD) / RING_PERIOD);
        int toRing = age / RING_PERIOD;
        for (int ring = fromRing; ring <= toRing; ring++) {
            int ringAge = age - ring * RING_PERIOD;
            if (ringAge < 0 || ringAge >= RING_DURATION) continue;
            float progress = ringAge / (float) RING_DURATION;
            // The radius grows linearly to 2.2 * 6 = 13.2 blocks at the end of a ring's life.
            double radius = RING_REACH * RADIUS * progress;
            for (int i = 0; i < RING_POINTS; i++) {
                // A random offset inside each of the 10 equal slots keeps the points evenly spread
                // without fixed spokes.
                double angle = (i + this.m_9236_().f_46441_.m_188500_()) / RING_POINTS * 6.2831855f;
                double x = pos.f_82479_ + Math.cos(angle) * radius;
                double z = pos.f_82481_ + Math.sin(angle) * radius;
                double vx = Math.cos(angle) * 0.03;
                double vz = Math.sin(angle) * 0.03;
                this.m_9236_().m_7106_(ParticleTypes.f_123796_,
                        x, pos.f_82480_ + 0.1, z, vx, 0.01, vz);
            }
        }
    }

    /**
     * Nothing is read or written. A reloaded beam starts from the zero defaults, so its fade time
     * lies in the past and it is removed on its next server tick.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return true;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Rendered out to 512 blocks.
        return distance < 512.0 * 512.0;
    }
}
