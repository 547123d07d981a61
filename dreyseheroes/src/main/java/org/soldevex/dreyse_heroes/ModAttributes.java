/*
 * Defines seven ranged entity attributes for flight and damage under the dreyse_heroes namespace.
 * In init it registers them and attaches each one to the entity type f_20532_. init must run once
 * during setup. The suppliers it passes are already assigned by then, because static fields are
 * initialised when the class loads, before any static method runs.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.threetag.palladiumcore.registry.EntityAttributeRegistry;

public class ModAttributes {
    
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create("dreyse_heroes", Registries.f_256728_);
    
    public static void init() {
        ATTRIBUTES.register();
        
        // Each attribute declared below is attached here; an attribute left out of this list would
        // be registered but not given to that entity type.
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, CAN_FLY);
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, FLIGHT_SPEED);
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, FLIGHT_FLEXIBILITY);
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, LEVITATION_SPEED);
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, HEROIC_FLIGHT_TYPE);
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, JET_TRAIL);
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, DAMAGE_THRESHOLD);
    }
    
    /**
     * The arguments are the translation key, the default, then the minimum and maximum, so can_fly
     * defaults to 0 and is confined to 0 through 1.
     */
    public static final RegistrySupplier<Attribute> CAN_FLY = ATTRIBUTES.register("can_fly",
            () -> new RangedAttribute("attribute.dreyse_heroes.can_fly", 0.0, 0.0, 1.0).m_22084_(true));
    
    /**
     * A RangedAttribute clamps its value into its range, so a computed flight speed of 40 is held
     * at 32.
     */
    public static final RegistrySupplier<Attribute> FLIGHT_SPEED = ATTRIBUTES.register("flight_speed",
            () -> new RangedAttribute("attribute.dreyse_heroes.flight_speed", 0.0, 0.0, 32.0).m_22084_(true));
    
    public static final RegistrySupplier<Attribute> FLIGHT_FLEXIBILITY = ATTRIBUTES.register("flight_flexibility",
            () -> new RangedAttribute("attribute.dreyse_heroes.flight_flexibility", 0.0, 0.0, 10.0).m_22084_(true));
    
    public static final RegistrySupplier<Attribute> LEVITATION_SPEED = ATTRIBUTES.register("levitation_speed",
            () -> new RangedAttribute("attribute.dreyse_heroes.levitation_speed", 0.0, 0.0, 32.0).m_22084_(true));
    
    // Flight sub-mode, 0 or 1.
    public static final RegistrySupplier<Attribute> HEROIC_FLIGHT_TYPE = ATTRIBUTES.register("heroic_flight_type",
            () -> new RangedAttribute("attribute.dreyse_heroes.heroic_flight_type", 0.0, 0.0, 1.0).m_22084_(true));
    
    // Jet-trail toggle (0 off / 1 on).
    public static final RegistrySupplier<Attribute> JET_TRAIL = ATTRIBUTES.register("jet_trail",
            () -> new RangedAttribute("attribute.dreyse_heroes.jet_trail", 0.0, 0.0, 1.0).m_22084_(true));
    
    public static final RegistrySupplier<Attribute> DAMAGE_THRESHOLD = ATTRIBUTES.register("damage_threshold",
            () -> new RangedAttribute("attribute.dreyse_heroes.damage_threshold", 0.0, 0.0, 100.0).m_22084_(true));
    
}
