package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Each server tick while enabled and moving fast enough, clears a corridor along the velocity and
 * a ragged sphere ahead of the entity. Water is never broken here.
 */
public class DestructiveFlightHitboxAbility extends Ability {

    public static final PalladiumProperty<Float> RADIUS = new FloatProperty("radius")
            .configurable("Hitbox radius in blocks around the player");

    /** Below this speed (blocks/tick) the hitbox is considered inactive. */
    private static final double MIN_SPEED = 0.25;

    /** Play the break sound every N ticks instead of every tick to avoid ear-splitting spam. */
    private static final int SOUND_COOLDOWN = 3;

    public DestructiveFlightHitboxAbility() {
        this.withProperty(RADIUS, 2.0f);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Clients do nothing. All block changes happen on the server.
        if (!enabled || entity.m_9236_().m_5776_()) return;
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) return;

        Vec3 velocity = entity.m_20184_();
        double speed = velocity.m_82553_();
        // Because of this check, the velocity normalised below is never near zero.
        if (speed < MIN_SPEED) return;

        float radius = entry.getProperty(RADIUS);

        // Look-ahead scales with speed so fast dives punch deeper into the path
        double lookAhead = Math.max(2.0, speed * 3.0);
        // Unit direction times lookAhead. Example: speed 0.5 gives 2 blocks ahead, speed 1.0 gives
        // 3.
        Vec3 forward = velocity.m_82541_().m_82490_(lookAhead);

        // --- Corridor bore: swept box (velocity path) ---
        AABB corridor = entity.m_20191_().m_82363_(forward.f_82479_, forward.f_82480_, forward.f_82481_);

        // The corridor grows the hitbox only in the direction of travel. Its blocks are not
        // counted, so clearing it alone never plays the sound.
        BlockPos cMin = BlockPos.m_274561_(corridor.f_82288_, corridor.f_82289_, corridor.f_82290_);
        BlockPos cMax = BlockPos.m_274561_(corridor.f_82291_, corridor.f_82292_, corridor.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(cMin, cMax)) {
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60795_()
                    || state.m_60713_(Blocks.f_49990_)
                    || state.m_60800_(serverLevel, pos) < 0) continue;
            serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }

        // --- Impact boom: spherical radius ahead of player ---
        Vec3 playerMid = entity.m_20191_().m_82399_();
        Vec3 sphereCenter = playerMid.m_82549_(forward);

        // Hitbox grown by the radius and moved forward, so it encloses the sphere around the
        // hitbox middle plus forward.
        AABB sphere = entity.m_20191_()
                .m_82400_(radius)
                .m_82386_(forward.f_82479_, forward.f_82480_, forward.f_82481_);

        BlockPos min = BlockPos.m_274561_(sphere.f_82288_, sphere.f_82289_, sphere.f_82290_);
        BlockPos max = BlockPos.m_274561_(sphere.f_82291_, sphere.f_82292_, sphere.f_82293_);

        double radiusSq = radius * radius;
        double innerSq = (radius * 0.6) * (radius * 0.6);

        int blocksDestroyed = 0;

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = serverLevel.m_8055_(pos);

            // Skip air, water, and truly unbreakable blocks (bedrock, barriers, command blocks)
            if (state.m_60795_()
                    || state.m_60713_(Blocks.f_49990_)
                    || state.m_60800_(serverLevel, pos) < 0) continue;

            Vec3 blockCenter = Vec3.m_82512_(pos);
            double distSq = blockCenter.m_82557_(sphereCenter);
            if (distSq > radiusSq) continue;

            // Per-block erosion beyond 60% of the radius for a ragged edge
            if (distSq > innerSq) {
                double edgeFactor = (Math.sqrt(distSq) / radius - 0.6) / 0.4; // 0→1 toward edge
                // Stable hash of position — no RNG state, fully deterministic
                int hash = pos.m_123341_() * 374761393 + pos.m_123342_() * 1234567891 + pos.m_123343_() * 668265263;
                float blockRand = (((hash ^ (hash >>> 16)) & 0xFFFF)) / 65535f;
                if (blockRand < edgeFactor * 0.85f) continue;
            }

            // Only sphere blocks are counted toward the effects check.
            serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            blocksDestroyed++;
        }

        // Sound + particle on impact, throttled to avoid spamming every tick at high speed
        if (blocksDestroyed > 0 && entity.f_19797_ % SOUND_COOLDOWN == 0) {
            // The effect plays at the entity's position, not at the sphere centre. It plays on at
            // most one tick in three.
            Vec3 pos = entity.m_20182_();
            serverLevel.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    1, 0.2, 0.2, 0.2, 0.0);
            float pitch = 0.85f + serverLevel.f_46441_.m_188501_() * 0.3f;
            serverLevel.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    SoundEvents.f_11913_, SoundSource.BLOCKS, 0.5f, pitch);
        }
    }
}
