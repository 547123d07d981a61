// Stand-in for Palladium's PalladiumAttributes (host, not rebuilt): Palladium's attributes, registered into the
// Minecraft attribute registry by Palladium.init() and added to players.
package net.threetag.palladium.entity;

import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.threetag.palladiumcore.registry.EntityAttributeRegistry;

public final class PalladiumAttributes {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create("palladium", Registries.f_256728_);

    public static final RegistrySupplier<Attribute> PUNCH_DAMAGE = ATTRIBUTES.register("punch_damage",
            () -> new RangedAttribute("attribute.name.palladium.punch_damage", 0.0, 0.0, 2048.0).m_22084_(true));

    private PalladiumAttributes() {}

    /** Host-only: called by Palladium.init(). */
    public static void init() {
        ATTRIBUTES.register();
        EntityAttributeRegistry.registerModification(() -> EntityType.f_20532_, PUNCH_DAMAGE);
    }
}
