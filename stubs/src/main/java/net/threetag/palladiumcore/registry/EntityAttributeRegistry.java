// Stand-in for palladiumcore's EntityAttributeRegistry (host, not rebuilt): adds an attribute to an entity type's
// attributes (the type's host list extraAttributes, which a living entity's attribute map includes).
package net.threetag.palladiumcore.registry;

import java.util.function.Supplier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class EntityAttributeRegistry {
    private EntityAttributeRegistry() {}

    public static void registerModification(Supplier<? extends EntityType<? extends LivingEntity>> type, Supplier<Attribute> attribute) {
        type.get().extraAttributes.add(attribute);
    }
}
