/*
 * Registers four entity types with the game's entity-type registry under the dreyse_heroes
 * namespace through an Architectury DeferredRegister. Each public RegistrySupplier wraps a lambda
 * that builds its type from the entity class's constructor in the MISC category. The lambdas are
 * held by the register and reach the game registry only when init runs, so init must be called
 * during mod setup before any supplier is resolved.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.soldevex.dreyse_heroes.bifrost.BifrostBeamEntity;
import org.soldevex.dreyse_heroes.bifrost.BifrostRuneEntity;
import org.soldevex.dreyse_heroes.mjolnir.MjolnirEntity;

public class ModEntities {
    /**
     * Every supplier below shares this register, and the string id given to each register call
     * becomes the path of its registry key, so ids must be unique within it.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create("dreyse_heroes", Registries.f_256939_);

    /**
     * The name passed to the builder's final call repeats the registry id.
     */
    public static final RegistrySupplier<EntityType<StructureLiftEntity>> STRUCTURE_LIFT = ENTITY_TYPES.register("structure_lift",
        () -> EntityType.Builder.<StructureLiftEntity>m_20704_(StructureLiftEntity::new, MobCategory.MISC)
            .m_20699_(0.5f, 0.5f)
            .m_20702_(256)
            .m_20717_(1)
            .m_20712_("structure_lift")
    );

    public static final RegistrySupplier<EntityType<MjolnirEntity>> MJOLNIR = ENTITY_TYPES.register("mjolnir",
        () -> EntityType.Builder.<MjolnirEntity>m_20704_(MjolnirEntity::new, MobCategory.MISC)
            .m_20699_(0.6f, 0.6f)
            .m_20702_(256)
            .m_20717_(1)
            .m_20719_()
            .m_20712_("mjolnir")
    );

    public static final RegistrySupplier<EntityType<BifrostBeamEntity>> BIFROST_BEAM = ENTITY_TYPES.register("bifrost_beam",
        () -> EntityType.Builder.<BifrostBeamEntity>m_20704_(BifrostBeamEntity::new, MobCategory.MISC)
            .m_20699_(0.1f, 0.1f)
            .m_20702_(32)
            .m_20717_(20)
            .m_20719_()
            .m_20712_("bifrost_beam")
    );

    public static final RegistrySupplier<EntityType<BifrostRuneEntity>> BIFROST_RUNE = ENTITY_TYPES.register("bifrost_rune",
        () -> EntityType.Builder.<BifrostRuneEntity>m_20704_(BifrostRuneEntity::new, MobCategory.MISC)
            .m_20699_(0.1f, 0.1f)
            .m_20702_(16)
            .m_20717_(20)
            .m_20719_()
            .m_20712_("bifrost_rune")
    );

    public static void init() {
        ENTITY_TYPES.register();
    }
}
