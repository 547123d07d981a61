package org.soldevex.dreyse_heroes;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.ResourceLocationProperty;

/**
 * Flashes a particle at (and plays a sound on) the attacker whenever they deal
 * damage directly, by default only with a bare hand.
 *
 * The sound and the empty-hand requirement are configurable; the particle and
 * its placement are fixed.
 */
public class DamageFlashParticleAbility extends Ability {

	public static final PalladiumProperty<ResourceLocation> SOUND =
			new ResourceLocationProperty("Sound")
					.configurable("Sound event to play when damage is dealt (default: dreyse_heroes:heavy_punch)");

	public static final PalladiumProperty<Boolean> REQUIRE_EMPTY_HAND =
			new BooleanProperty("RequireEmptyHand")
					.configurable("Only trigger on a bare-fisted hit (false for weapon-based effects like Mjolnir)");

	/**
	 * Defaults are the heavy_punch sound and a bare-hand requirement.
	 */
	public DamageFlashParticleAbility() {
		this.withProperty(SOUND, new ResourceLocation("dreyse_heroes", "heavy_punch"))
				.withProperty(REQUIRE_EMPTY_HAND, true);
	}

	/**
	 * Called after a successful entity hit. Spawns a particle 0.5 blocks out
	 * from the attacker along the look direction, one block above its feet,
	 * then plays the configured sound at the attacker's position.
	 */
	public static void onDamageDealt(LivingEntity attacker, DamageSource source,
									 AbilityInstance instance) {
		// On the client this returns at once, so only the server spawns the particle and plays the
		// sound.
		if (!(attacker.m_9236_() instanceof ServerLevel level)) return;

		// only fire on this damage type when the attacker itself is the direct source
		if (!source.m_276093_(DamageTypes.f_268464_)) return;
		// If the direct entity is anything other than the attacker itself, no effect is shown.
		if (source.m_7640_() != attacker) return;

		// weapon-based abilities set RequireEmptyHand=false so the particle fires
		// regardless of held item
		if (instance.getProperty(REQUIRE_EMPTY_HAND) && !attacker.m_21205_().m_41619_()) return;

		// 0.5 blocks along the attacker's look direction, raised by one block
		Vec3 lookDir = attacker.m_20154_().m_82541_();
		// Example: an attacker at (10, 64, 5) looking along +x gives a particle at (10.5, 65, 5).
		Vec3 pos = attacker.m_20182_()
				.m_82549_(lookDir.m_82490_(0.5))
				.m_82520_(0, 1.0, 0);

		// A count of 1 with zero offsets and zero speed places exactly one particle at pos.
		level.m_8767_(ParticleTypes.f_123747_,
				pos.f_82479_, pos.f_82480_, pos.f_82481_,
				1,      // count
				0, 0, 0,
				0       // speed / spread
		);

		// play the configured sound at the attacker's position
		ResourceLocation soundId = instance.getProperty(SOUND);
		// The configured id is used as given, and the event is built on every hit.
		SoundEvent sound = SoundEvent.m_262824_(soundId);
		level.m_6263_(null,
				attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
				sound, SoundSource.PLAYERS,
				1.0f, 1.0f
		);
	}

}
