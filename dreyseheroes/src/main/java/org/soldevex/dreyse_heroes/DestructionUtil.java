package org.soldevex.dreyse_heroes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared block destruction used by the destructive abilities.
 * Blocks are replaced with air, so the destruction itself drops nothing.
 */
public final class DestructionUtil {

    /**
     * How far the column noise, which lies in [-1, 1], can shift the bowl surface and the spire
     * edge, in blocks.
     */
    private static final float RIM_JITTER = 0.8F;
    private static final float SPIRE_JITTER = 0.6F;

    private DestructionUtil() {}

    /**
     * Skips air, unbreakable blocks (hardness below zero) and, unless {@code breakWater}
     * is set, water blocks.
     */
    private static boolean breakable(ServerLevel level, BlockPos pos, BlockState state, boolean breakWater) {
        if (state.m_60795_()) return false;
        if (!breakWater && state.m_60713_(Blocks.f_49990_)) return false;
        // Hardness of exactly 0, for blocks that break instantly, still counts as breakable.
        return state.m_60800_(level, pos) >= 0;
    }

    /**
     * Breaks a sphere of blocks. With {@code jaggedEdge} the part beyond 60% of the radius erodes
     * per-block by a stable hash instead of cutting off as a clean sphere.
     *
     * @return how many blocks were replaced
     */
    public static int breakSphere(ServerLevel level, Vec3 center, float radius, boolean jaggedEdge, boolean breakWater) {
        // The scan box is the sphere's bounding box floored to block positions. Block centres are
        // then tested against the real sphere.
        AABB box = new AABB(center, center).m_82400_(radius);
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        double radiusSq = radius * radius;
        double innerSq = (radius * 0.6) * (radius * 0.6);
        int destroyed = 0;

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            BlockState state = level.m_8055_(pos);
            if (!breakable(level, pos, state, breakWater)) continue;

            double distSq = Vec3.m_82512_(pos).m_82557_(center);
            if (distSq > radiusSq) continue;

            if (jaggedEdge && distSq > innerSq) {
                // Goes from 0 at 60% of the radius to 1 at the rim. Example: radius 5, block 4.5
                // away gives (0.9 - 0.6) / 0.4 = 0.75. The block is kept when blockRand < 0.6375,
                // so roughly 36% of such blocks break. Even at the rim about 15% break.
                double edgeFactor = (Math.sqrt(distSq) / radius - 0.6) / 0.4;
                // The products wrap around in int arithmetic. A position always hashes to the same
                // value, so repeated calls erode the same blocks.
                int hash = pos.m_123341_() * 374761393 + pos.m_123342_() * 1234567891 + pos.m_123343_() * 668265263;
                float blockRand = (((hash ^ (hash >>> 16)) & 0xFFFF)) / 65535F;
                if (blockRand < edgeFactor * 0.85F) continue;
            }

            // Flag 3 updates neighbours and sends the change to clients.
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            destroyed++;
        }
        return destroyed;
    }

    /** Bores a tube of blocks following the straight line from {@code start} to {@code end}. */
    public static int breakBeam(ServerLevel level, Vec3 start, Vec3 end, float thickness, boolean breakWater) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // A near-zero length would divide by almost nothing when the direction is normalised.
        if (length < 0.0001) return 0;

        Vec3 dir = delta.m_82490_(1.0 / length);
        int destroyed = 0;
        // Samples every half block, so the spheres overlap. Length 10 gives 21 samples. Air is
        // skipped, so overlapping spheres never count a block twice.
        for (double d = 0; d <= length; d += 0.5) {
            Vec3 point = start.m_82549_(dir.m_82490_(d));
            destroyed += breakSphere(level, point, thickness, false, breakWater);
        }
        return destroyed;
    }

    /**
     * Carves a bowl-shaped crater below {@code impact}: its depth falls from {@code depth} at the
     * centre to nothing at {@code radius}, while a central spire that widens towards
     * {@code baseRadius} at full depth is left standing. Per-column noise keeps rim and spire jagged.
     *
     * @return how many blocks were replaced
     */
    public static int breakCrater(ServerLevel level, BlockPos impact, float radius, float depth, float baseRadius) {
        // Scans from one below the rounded-up depth up to the impact layer, which itself has below
        // = 0 and can be cut.
        int yRange = Mth.m_14167_(depth);
        BlockPos min = impact.m_7918_(-Mth.m_14167_(radius), -yRange - 1, -Mth.m_14167_(radius));
        BlockPos max = impact.m_7918_(Mth.m_14167_(radius), 0, Mth.m_14167_(radius));
        int destroyed = 0;

        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            int dx = pos.m_123341_() - impact.m_123341_();
            int dz = pos.m_123343_() - impact.m_123343_();
            if (dx == 0 && dz == 0) continue; // the centre column is always kept
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > radius) continue;

            float jitter = columnNoise(pos.m_123341_(), pos.m_123343_());
            int below = impact.m_123342_() - pos.m_123342_();

            // 1) bowl: only blocks no deeper than this surface are removed
            double dish = depth * (1.0 - horizontal / radius) + jitter * RIM_JITTER;
            // Example: depth 4, radius 6, column 3 away. The dish is 2 ± 0.8, so about two layers
            // below the impact are cleared there.
            if (below > dish) continue;

            // 2) central spire: a cone left standing that widens with depth
            double spire = baseRadius * ((double) below / depth) + jitter * SPIRE_JITTER;
            // At below = 0 the spire is only noise wide, and at full depth it reaches baseRadius.
            if (horizontal <= spire) continue;

            BlockState state = level.m_8055_(pos);
            // water is broken here as well
            if (!breakable(level, pos, state, true)) continue;

            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            destroyed++;
        }
        return destroyed;
    }

    /** Stable per-(x,z) noise in [-1, 1] so crater walls are jagged but deterministic. */
    private static float columnNoise(int x, int z) {
        int hash = x * 374761393 + z * 668265263;
        hash = (hash ^ (hash >>> 13)) * 1274126177;
        // Maps 0..65535 onto [-1, 1]: 0 gives -1 and 65535 gives 1.
        return ((hash ^ (hash >>> 16)) & 0xFFFF) / 32767.5F - 1F;
    }

    /** The common "something was just destroyed" cue: a particle plus a sound. */
    public static void playBurstFx(ServerLevel level, Vec3 pos) {
        level.m_8767_(ParticleTypes.f_123812_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.2, 0.2, 0.2, 0);
        // Pitch lies in [0.85, 1.15).
        float pitch = 0.85F + level.f_46441_.m_188501_() * 0.3F;
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.5F, pitch);
    }
}
