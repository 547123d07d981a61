/*
 * Declares the mod's deferred mob effect registry and two harmful effects. Each is built lazily by
 * its supplier and is not in the game registry until init runs.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create("dreyse_heroes", Registries.f_256929_);

    /**
     * Both entries construct KryptoniteEffect with the same category and color 0x49FD00.
     * KryptoniteHandler reads this one through get(), which needs init to have run first.
     */
    public static final RegistrySupplier<MobEffect> KRYPTONITE =
            MOB_EFFECTS.register("kryptonite", () ->
                    new KryptoniteEffect(MobEffectCategory.HARMFUL, 0x49FD00));

    public static final RegistrySupplier<MobEffect> KRYPTONITE_POISONING =
            MOB_EFFECTS.register("kryptonite_poisoning", () ->
                    new KryptoniteEffect(MobEffectCategory.HARMFUL, 0x49FD00));

    public static void init() {
        MOB_EFFECTS.register();
    }
}
