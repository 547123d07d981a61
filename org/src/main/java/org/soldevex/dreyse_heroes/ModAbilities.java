/*
 * Registers two Palladium ability types, each built by its class's constructor reference. init
 * pushes the deferred entries into Ability.REGISTRY and must run before the suppliers are read.
 */
package org.soldevex.dreyse_heroes;

import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class ModAbilities {
    public static final DeferredRegister<Ability> ABILITIES = DeferredRegister.create("dreyse_heroes", Ability.REGISTRY);

    public static final RegistrySupplier<Ability> KRYPTONIAN_AGE = ABILITIES.register("kryptonian_age", KryptonianAgeAbility::new);
    public static final RegistrySupplier<Ability> COAL_CRUSH = ABILITIES.register("coal_crush", CoalCrushAbility::new);

    public static void init() {
        ABILITIES.register();
    }
}
