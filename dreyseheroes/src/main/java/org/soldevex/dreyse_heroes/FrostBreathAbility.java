/*
 * Runs a frost beam on the server. On each enabled tick, tick finds how far the beam reaches
 * before a block and passes that length to spawnParticles and damageEntities, which both walk the
 * same line from the eye along the look vector. Particles are sent through the ServerLevel and
 * damage is applied there too, so nothing is done on the client. The beam keeps no state between
 * ticks, and max_distance and damage are read from the ability instance each time.
 */
package org.soldevex.dreyse_heroes;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Fires a frost beam from the entity's eyes every tick while enabled.
 *
 * Per tick:
 *  - If a block is hit: beam stops at that block.
 *  - All living entities within BEAM_RADIUS blocks of the beam axis are:
 *      • Damaged by DAMAGE value.
 *      • Frozen (freeze ticks).
 *  - Snowflake particles along the axis, spreading wider with distance.
 */
public class FrostBreathAbility extends Ability {

    /**
     * Both properties get their defaults in the constructor (30 blocks and 5.0 damage) and are
     * read fresh from the AbilityInstance on every tick.
     */
    public static final PalladiumProperty<Integer> MAX_DISTANCE = new IntegerProperty("max_distance")
            .configurable("Beam range in blocks");
    public static final PalladiumProperty<Float> DAMAGE = new FloatProperty("damage")
            .configurable("Damage dealt per tick to entities in the beam");

    /**
     * Freeze ticks added to each target per beam tick. damageEntities caps the total at the value
     * m_146891_ returns plus 40.
     */
    private static final int FREEZE_TICKS_PER_TICK = 60;
    /**
     * Compared with the perpendicular distance from the beam axis to a target's hitbox centre, not
     * to the hitbox edge.
     */
    private static final double BEAM_RADIUS = 0.9;
    /**
     * Gap between particle samples along the beam.
     */
    private static final double STEP_SIZE = 0.5;

    public FrostBreathAbility() {
        this.withProperty(MAX_DISTANCE, 30)
            .withProperty(DAMAGE, 5.0F);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Client calls return at once, because the server-side particle calls below are what reach
        // clients.
        if (!enabled || entity.m_9236_().m_5776_()) return;
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) return;

        int maxDist = entry.getProperty(MAX_DISTANCE);
        float damage = entry.getProperty(DAMAGE);

        Vec3 start = entity.m_146892_();
        Vec3 look = entity.m_20154_();

        // Ray-scan for first block hit
        HitResult blockHit = entity.m_19907_(maxDist, 0.0F, false);
        // With a hit, the length is the eye-to-hit distance, so a wall 12.3 blocks away gives
        // 12.3. On a miss it is the full max_distance. This length also bounds damage, so entities
        // beyond a wall are out of range.
        double beamLen = (blockHit.m_6662_() != HitResult.Type.MISS)
                ? blockHit.m_82450_().m_82554_(start)
                : maxDist;

        // Spawn frost particles along the beam (server broadcasts to client)
        spawnParticles(serverLevel, start, look, beamLen);

        // Damage + freeze entities within beam width
        damageEntities(serverLevel, entity, start, look, beamLen, damage);
    }

    private static void spawnParticles(ServerLevel level, Vec3 start, Vec3 look, double beamLen) {
        // Truncates, so 12.3 / 0.5 gives 24 samples at 0.5, 1.0 … 12.0. The eye itself gets no
        // particle, and a beam shorter than 0.5 gives none, so the spread division below never
        // runs with beamLen 0.
        int steps = (int) (beamLen / STEP_SIZE);
        for (int i = 1; i <= steps; i++) {
            double t = i * STEP_SIZE;
            // Spread grows as distance increases
            double spread = 0.08 + (t / beamLen) * 0.18;
            Vec3 pos = start.m_82549_(look.m_82490_(t));
            level.m_8767_(
                    ParticleTypes.f_175821_,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    2, spread, spread, spread, 0.02);
            // Every third sample adds one extra particle with 60% of the spread.
            if (i % 3 == 0) {
                level.m_8767_(
                        ParticleTypes.f_123796_,
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        1, spread * 0.6, spread * 0.6, spread * 0.6, 0.0);
            }
        }
    }

    private static void damageEntities(ServerLevel level, LivingEntity source, Vec3 start, Vec3 look,
                                       double beamLen, float damage) {
        Vec3 end = start.m_82549_(look.m_82490_(beamLen));
        // The box spans eye to end point and is grown by 1.4 on every side. Without that, a beam
        // running along one axis would give a flat box that misses targets near it. The exact
        // cylinder test follows.
        AABB searchBox = new AABB(start, end).m_82400_(1.4);

        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, searchBox,
                e -> e != source && e.m_6084_());

        for (LivingEntity target : candidates) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(start);
            // The dot product with the look vector gives the target's distance along the beam
            // axis.
            double along = toTarget.m_82526_(look);
            // Targets behind the eye or past the block hit are skipped, so a wall shields what is
            // behind it.
            if (along < 0 || along > beamLen) continue;
            // Subtracting the on-axis part leaves the sideways offset. A centre 5 blocks ahead and
            // 0.5 to the side passes, while one 1.0 to the side fails.
            Vec3 perpVec = toTarget.m_82546_(look.m_82490_(along));
            if (perpVec.m_82553_() > BEAM_RADIUS) continue;

            // Apply damage and freeze
            target.m_6469_(level.m_269111_().m_269109_(), damage);
            // Adds 60 freeze ticks but never goes above the cap. With a cap base of 140, a target
            // at 100 goes to 160 and one at 170 goes to 180, not 230.
            target.m_146917_(
                    Math.min(target.m_146888_() + FREEZE_TICKS_PER_TICK, target.m_146891_() + 40));
        }
    }
}
