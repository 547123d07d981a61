/*
 * Registers the mod's Palladium condition serializers under dreyse_heroes. Each entry stores a
 * Serializer constructor, so power data naming e.g. dreyse_heroes:karma gets its condition from
 * that serializer's make.
 */
package org.soldevex.dreyse_heroes;

import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladiumcore.registry.DeferredRegister;
import net.threetag.palladiumcore.registry.RegistrySupplier;

import org.soldevex.dreyse_heroes.karma.KarmaCondition;

public class ModConditions {
    
    public static final DeferredRegister<ConditionSerializer> CONDITION_SERIALIZERS = DeferredRegister.create("dreyse_heroes", ConditionSerializer.REGISTRY);
    
    public static final RegistrySupplier<ConditionSerializer> HAS_ADVANCEMENT = CONDITION_SERIALIZERS.register(
            "has_advancement", HasAdvancementCondition.Serializer::new
    );
    
    public static final RegistrySupplier<ConditionSerializer> ABILITY_KEY = CONDITION_SERIALIZERS.register(
            "ability_key", AbilityKeyCondition.Serializer::new
    );

    public static final RegistrySupplier<ConditionSerializer> DEALT_DAMAGE = CONDITION_SERIALIZERS.register(
            "dealt_damage", DealtDamageCondition.Serializer::new
    );
    
    public static final RegistrySupplier<ConditionSerializer> ABILITY_FIRST_N_TICKS = CONDITION_SERIALIZERS.register(
            "ability_first_n_ticks", AbilityFirstNTicksCondition.Serializer::new
    );
    
    /**
     * MjolnirReturningCondition.getSerializer returns this entry's get(), so that call works only
     * after init has run.
     */
    public static final RegistrySupplier<ConditionSerializer> MJOLNIR_RETURNING = CONDITION_SERIALIZERS.register(
            "mjolnir_returning", MjolnirReturningCondition.Serializer::new
    );
    
    public static final RegistrySupplier<ConditionSerializer> KARMA = CONDITION_SERIALIZERS.register(
            "karma", KarmaCondition.Serializer::new
    );
    
    /**
     * Call once during setup; the six serializer ids exist only after this.
     */
    public static void init() {
        CONDITION_SERIALIZERS.register();
    }
}
