/*
 * Registers the block entity type for the Mjolnir block under dreyse_heroes; it is created when
 * init calls register.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;

import org.soldevex.dreyse_heroes.mjolnir.MjolnirBlockEntity;

public class ModBlockEntities {
    
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create("dreyse_heroes", Registries.f_256922_);
    
    /**
     * The factory calls ModBlocks.MJOLNIR_BLOCK.get(), so that block must already be registered
     * when this type is built, and it is the only block given to this type.
     */
    public static final RegistrySupplier<BlockEntityType<MjolnirBlockEntity>> MJOLNIR = BLOCK_ENTITIES.register(
            "mjolnir", () -> BlockEntityType.Builder.m_155273_(MjolnirBlockEntity::new, ModBlocks.MJOLNIR_BLOCK.get()).m_58966_(null));
    
    public static void init() {
        BLOCK_ENTITIES.register();
    }
}
