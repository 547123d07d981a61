/*
 * Plays a configured sound at an entity when damage whose type is in a configured damage type tag
 * reaches it, with a minimum gap per entity UUID. The class only declares the properties and their
 * defaults. The static onDamageAttempt does all the work from the entity, damage source and
 * ability instance it is given. It keeps last-play times in one static map shared by every
 * instance of the ability.
 */
package org.soldevex.dreyse_heroes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.ResourceLocationProperty;

public class DamageReactionSoundAbility extends Ability {

    public static final PalladiumProperty<ResourceLocation> DAMAGE_TYPE_TAG = new ResourceLocationProperty("Damage_Type_Tag")
            .configurable("Damage type tag (e.g. minecraft:is_fire) OR exact damage type ID (e.g. tacz:bullet) — both are accepted");

    public static final PalladiumProperty<ResourceLocation> SOUND_ID = new ResourceLocationProperty("Sound")
            .configurable("Sound event ID to play (e.g. minecraft:entity.generic.extinguish_fire)");

    public static final PalladiumProperty<Float> VOLUME = new FloatProperty("Volume")
            .configurable("Sound volume (default 1.0)");

    public static final PalladiumProperty<Float> PITCH = new FloatProperty("Pitch")
            .configurable("Sound pitch (default 1.0)");

    public static final PalladiumProperty<Integer> COOLDOWN_TICKS = new IntegerProperty("Cooldown_Ticks")
            .configurable("Minimum ticks between sound plays per player, to prevent spam (default 10)");

    /**
     * Last play time per entity UUID, in the same tick count that onDamageAttempt reads as now.
     */
    public static final Map<UUID, Long> lastSoundTime = new HashMap<>();

    public DamageReactionSoundAbility() {
        // Defaults: damage in the is_fire tag plays the extinguish sound at volume and pitch 1, at
        // most once every 10 ticks.
        this.withProperty(DAMAGE_TYPE_TAG, new ResourceLocation("minecraft", "is_fire"))
                .withProperty(SOUND_ID, new ResourceLocation("minecraft", "entity.generic.extinguish_fire"))
                .withProperty(VOLUME, 1.0F)
                .withProperty(PITCH, 1.0F)
                .withProperty(COOLDOWN_TICKS, 10);
    }

    public static void onDamageAttempt(LivingEntity entity, DamageSource source, AbilityInstance instance) {
        ResourceLocation tagId = instance.getProperty(DAMAGE_TYPE_TAG);
        // The configured id is always wrapped as a damage type tag key before the source is tested
        // against it.
        TagKey<DamageType> tag = TagKey.m_203882_(Registries.f_268580_, tagId);

        // Non-matching damage returns before the cooldown map is read or written, so it neither
        // plays a sound nor restarts the timer.
        if (!source.m_269533_(tag)) return;

        UUID uuid = entity.m_20148_();
        long now = entity.m_9236_().m_46467_();
        int cooldown = instance.getProperty(COOLDOWN_TICKS);

        Long last = lastSoundTime.get(uuid);
        // Example with cooldown 10: if the last play was at 100, a hit at 105 gives 5 < 10 and is
        // skipped, and a hit at 110 gives 10 and plays. A UUID with no entry always passes.
        if (last != null && (now - last) < cooldown) return;
        // The time is stored before the sound is looked up, so a hit that finds no sound still
        // restarts the cooldown.
        lastSoundTime.put(uuid, now);

        ResourceLocation soundId = instance.getProperty(SOUND_ID);
        SoundEvent sound = BuiltInRegistries.f_256894_.m_7745_(soundId);
        if (sound == null) return;

        float volume = instance.getProperty(VOLUME);
        float pitch = instance.getProperty(PITCH);

        // Plays at the entity's coordinates in the PLAYERS category with the configured volume and
        // pitch.
        entity.m_9236_().m_6263_(
                null,
                entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                sound,
                SoundSource.PLAYERS,
                volume,
                pitch
        );
    }
}
