/*
 * Registers the mod's sound events under the dreyse_heroes namespace; each constant queues one
 * event whose id is the namespace plus the given name, and nothing reaches the registry until init
 * calls SOUNDS.register().
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create("dreyse_heroes", Registries.f_256840_);

    public static final RegistrySupplier<SoundEvent> MJOLNIR_THROW = register("mjolnir_throw");
    public static final RegistrySupplier<SoundEvent> MJOLNIR_CATCH = register("mjolnir_catch");
    public static final RegistrySupplier<SoundEvent> MJOLNIR_HIT = register("mjolnir_hit");
    public static final RegistrySupplier<SoundEvent> MJOLNIR_SPIN = register("mjolnirspin");

    /**
     * The lambda captures the name, so the ResourceLocation is built only when the registry
     * resolves the entry.
     */
    private static RegistrySupplier<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("dreyse_heroes", name)));
    }

    public static void init() {
        SOUNDS.register();
    }
}
