package org.soldevex.dreyse_heroes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * "What is the entity looking at" utilities.
 *
 * <p>Uses a vanilla level clip for blocks and the {@link ProjectileUtil}
 * entity hit helper for entities.
 */
public final class LookRayTrace {

    private LookRayTrace() {}

    /**
     * Casts a block ray from the entity's eye along their look vector up to
     * {@code distance} blocks away. Block outlines are used for the hit test
     * and fluids count as hits ({@link ClipContext.Fluid#ANY}).
     *
     * @return the hit result (may be {@code Type.MISS}; never null).
     */
    public static BlockHitResult traceBlock(LivingEntity entity, double distance) {
        Vec3 start = entity.m_146892_();
        // End point = eye + look × distance. For example, an eye at (0, 64, 0), look (0, 0, 1) and
        // distance 5 give (0, 64, 5).
        Vec3 end = start.m_82549_(entity.m_20252_(1.0F).m_82490_(distance));
        return entity.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.ANY,
                entity
        ));
    }

    /**
     * Casts an entity ray from the entity's eye along their look vector up to
     * {@code distance} blocks away. Collision blocks (walls, floors) clip the
     * ray first — the entity hit-test is clamped to the block hit position so
     * a wall between source and target prevents the hit.
     *
     * @return the closest pickable, non-spectator entity in the path, or
     *         {@code null} if nothing was hit.
     */
    public static Entity traceEntity(LivingEntity source, double distance) {
        Vec3 start = source.m_146892_();
        Vec3 look = source.m_20252_(1.0F);
        Vec3 end = start.m_82549_(look.m_82490_(distance));

        // Uses collision shapes and ignores fluids, unlike traceBlock. Water therefore does not
        // stop the entity ray, but a solid wall does.
        BlockHitResult blockHit = source.m_9236_().m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                source
        ));

        // The squared reach limit passed on to the entity test. A miss at distance 10 gives 100,
        // and a wall 3 blocks away gives 9, so entities beyond that wall are rejected.
        double reachSq = blockHit.m_6662_() == HitResult.Type.MISS
                ? distance * distance
                : blockHit.m_82450_().m_82557_(start);

        // The source's bounding box stretched along the look vector by distance, then grown by 1
        // on every side. This catches entities whose boxes only partly overlap the ray's path.
        AABB searchBox = source.m_20191_()
                .m_82369_(look.m_82490_(distance))
                .m_82400_(1.0D);

        EntityHitResult hit = ProjectileUtil.m_37287_(
                source,
                start,
                end,
                searchBox,
                e -> e != source && e.m_6087_() && !e.m_5833_(),
                reachSq
        );
        return hit != null ? hit.m_82443_() : null;
    }
}
