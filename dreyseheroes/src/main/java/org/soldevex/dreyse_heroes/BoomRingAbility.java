/*
 * On every enabled server tick, emits a ring of 36 particles around the entity's mid-height. The
 * ring lies in the plane perpendicular to the entity's look, and each particle is sent outward
 * along its radius. spawnRing does the geometry and is static, so other code can emit a ring at
 * its own speed; tick passes the speed given to the constructor.
 */
package org.soldevex.dreyse_heroes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

public class BoomRingAbility extends Ability {

	private static final int POINTS = 36;
	private static final double START_RADIUS = 0.25;

	private final double defaultSpeed;

	public BoomRingAbility(double defaultSpeed) {
		this.defaultSpeed = defaultSpeed;
	}

	@Override
	public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
		if (!enabled) return;
		if (entity.m_9236_().m_5776_()) return;
		if (entity.m_9236_() instanceof ServerLevel level) {
			spawnRing(level, entity, defaultSpeed);
		}
	}

	public static void spawnRing(ServerLevel level, LivingEntity origin, double speed) {
		Vec3 center = origin.m_20182_().m_82520_(0, origin.m_20206_() * 0.5, 0);
		Vec3 lookDir = origin.m_20154_();

		// perpendicular axes to form a plane facing the direction of look
		Vec3 worldUp = Math.abs(lookDir.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
		// Crossing look with worldUp gives the ring's first in-plane axis; the swap above avoids a
		// nearly parallel pair, whose cross product would be near zero and normalize badly.
		// Crossing back with look gives the second axis, at right angles to both.
		Vec3 right = lookDir.m_82537_(worldUp).m_82541_();
		Vec3 up = right.m_82537_(lookDir).m_82541_();

		for (int i = 0; i < POINTS; i++) {
			// Angles step by 10 degrees. For example, i = 9 gives 90 degrees, cos 0 and sin 1, so
			// that particle points straight along up.
			double angle = Math.toRadians(i * (360.0 / POINTS));
			double cos = Math.cos(angle), sin = Math.sin(angle);
			double dx = right.f_82479_ * cos + up.f_82479_ * sin;
			double dy = right.f_82480_ * cos + up.f_82480_ * sin;
			double dz = right.f_82481_ * cos + up.f_82481_ * sin;
			double px = center.f_82479_ + dx * START_RADIUS;
			double py = center.f_82480_ + dy * START_RADIUS;
			double pz = center.f_82481_ + dz * START_RADIUS;
			// count=0 so the offsets are used as the velocity direction, scaled by speed
			level.m_8767_(ParticleTypes.f_123796_, px, py, pz, 0, dx, dy, dz, speed);
		}
	}
}
