package org.soldevex.dreyse_heroes.bifrost;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.ModEntities;

/**
 * A Bifröst rune on the ground at a travel endpoint.
 *
 * <p>It burns in, holds, fades out and removes itself after {@link #LIFETIME} ticks.
 */
public class BifrostRuneEntity extends Entity {

    /** Size of the rune; earlier runes within this distance are replaced by a new one. */
    public static final float DIAMETER = 12.0f;

    /** Ticks a rune lives. */
    public static final int LIFETIME = 1_200; // 60 seconds

    /** Ticks over which the rune fades out at the end of its life. */
    public static final int FADE_TICKS = LIFETIME / 4;

    /** Ticks over which the rune burns in. */
    public static final int BURN_IN_TICKS = 10;

    /** Blocks the rune drapes down slopes. */
    public static final int DRAPE_DEPTH = 12;

    /**
     * Spin and birth tick are synced so clients draw the same rotation and compute the same fade
     * as the server.
     */
    private static final EntityDataAccessor<Float> SPIN =
            SynchedEntityData.m_135353_(BifrostRuneEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> BORN_AT =
            SynchedEntityData.m_135353_(BifrostRuneEntity.class, EntityDataSerializers.f_135028_);

    public BifrostRuneEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    /**
     * Creates a rune on the ground under {@code at} with a random spin, discarding any rune
     * already close to it (re-stamping replaces, never stacks).
     */
    public static BifrostRuneEntity at(Level level, Vec3 at) {
        Vec3 seat = new Vec3(at.f_82479_, groundBelow(level, at), at.f_82481_);
        // The box grows by DIAMETER on each side of the seat, so any rune within 12 blocks on
        // every axis is discarded, corners included.
        level.m_45976_(BifrostRuneEntity.class, new AABB(seat, seat).m_82400_(DIAMETER))
                .forEach(Entity::m_146870_);
        BifrostRuneEntity rune = new BifrostRuneEntity(ModEntities.BIFROST_RUNE.get(), level);
        rune.m_6034_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
        rune.f_19804_.m_135381_(SPIN, level.f_46441_.m_188501_() * 360f);
        rune.f_19804_.m_135381_(BORN_AT, (int) level.m_46467_());
        // The rune is not added to the level here; the caller must add it.
        return rune;
    }

    /** How many blocks down {@link #groundBelow} searches. */
    private static final int GROUND_SEARCH = 24;

    /**
     * The Y of the first position at or below {@code at} that stands on a block with a
     * collision shape, or {@code at}'s own Y if none is found within {@link #GROUND_SEARCH}.
     */
    private static double groundBelow(Level level, Vec3 at) {
        BlockPos.MutableBlockPos cursor = BlockPos.m_274446_(at).m_122032_();
        for (int step = 0; step < GROUND_SEARCH; step++) {
            BlockPos below = cursor.m_7495_();
            // Stops at the first block underneath that has a collision shape and returns the
            // cursor's Y, the top face of that block. For example, from y 70.5 with solid ground
            // at 67, it returns 68.
            if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                return cursor.m_123342_();
            }
            cursor.m_122184_(0, -1, 0);
        }
        return at.f_82480_;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SPIN, 0f);
        this.f_19804_.m_135372_(BORN_AT, 0);
    }

    public float getSpin() {
        return f_19804_.m_135370_(SPIN);
    }

    public int getAge() {
        return (int) m_9236_().m_46467_() - f_19804_.m_135370_(BORN_AT);
    }

    /**
     * The rune's brightness, 0..1: rising over the first {@link #BURN_IN_TICKS}, full,
     * then falling over the last {@link #FADE_TICKS} of its {@link #LIFETIME}.
     */
    public float intensity(float partialTick) {
        // Example: at age 5, in is 0.5. With FADE_TICKS 300 and age 1050, fadeOut is 150 and out
        // is 0.5. The clamp pins negative values past LIFETIME to 0.
        float age = m_9236_().m_46467_() - f_19804_.m_135370_(BORN_AT) + partialTick;
        float fadeOut = LIFETIME - age;
        float in = age < BURN_IN_TICKS ? age / BURN_IN_TICKS : 1f;
        float out = fadeOut < FADE_TICKS ? fadeOut / FADE_TICKS : 1f;
        return Mth.m_14036_(Math.min(in, out), 0f, 1f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server removes the rune. Until that removal reaches a client, the clamped
        // intensity keeps the rune at 0 there.
        if (!m_9236_().f_46443_ && getAge() >= LIFETIME) {
            m_146870_();
        }
    }

    /**
     * Nothing is read or written, so a reloaded rune keeps BORN_AT 0 and its age equals the game
     * time. Once that reaches LIFETIME, it is removed on its next tick.
     */
    @Override
    protected void m_7378_(CompoundTag compound) {
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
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
}
