// Stand-in for Minecraft's ProjectileUtil (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    public static EntityHitResult m_37287_(Entity source, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) { // getEntityHitResult
        Level level = source.m_9236_();
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : level.m_6249_(source, box, filter)) {
            // Boxes grow by a fixed 0.3, where Minecraft grows each box by that entity's pick
            // radius.
            AABB bb = e.m_20191_().m_82400_(0.3);
            var p = bb.m_82390_(from) ? java.util.Optional.of(from) : bb.m_82371_(from, to);
            if (p.isPresent()) {
                double d = from.m_82557_(p.get());
                if (d < best || best == 0) { best = d; hit = e; at = p.get(); }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
