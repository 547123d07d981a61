// Stand-in for Palladium's Ability (host, not rebuilt): an ability type, registered by id, with its properties and
// defaults; the power tick calls firstTick/tick/lastTick. A plain Ability ("palladium:dummy") does nothing.
package net.threetag.palladium.power.ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladiumcore.registry.PalladiumRegistry;

public class Ability {
    public static final PalladiumRegistry<Ability> REGISTRY = PalladiumRegistry.create(Ability.class, new ResourceLocation("palladium", "abilities"));

    private final PropertyManager propertyManager = new PropertyManager();

    public <T> Ability withProperty(PalladiumProperty<T> property, T defaultValue) {
        propertyManager.register(property, defaultValue);
        return this;
    }

    public PropertyManager getPropertyManager() { return propertyManager; }

    /** Per-instance state the ability keeps (set with AbilityInstance.setUniqueProperty). */
    public void registerUniqueProperties(PropertyManager manager) {}

    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {}

    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {}

    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {}

    @Override public String toString() { return "Ability " + REGISTRY.getKey(this); }
}
