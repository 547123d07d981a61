/*
 * Registers the has_advancement condition serializer in Palladium's ConditionSerializer registry.
 * init must run before HAS_ADVANCEMENT resolves.
 */
package org.soldevex.dreyse_heroes;

import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

public class ModConditions {
    public static final DeferredRegister<ConditionSerializer> CONDITION_SERIALIZERS =
            DeferredRegister.create("dreyse_heroes", ConditionSerializer.REGISTRY);

    public static final RegistrySupplier<ConditionSerializer> HAS_ADVANCEMENT = CONDITION_SERIALIZERS.register(
            "has_advancement", HasAdvancementCondition.Serializer::new);

    public static void init() {
        CONDITION_SERIALIZERS.register();
    }
}
