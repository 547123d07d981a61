// Stand-in for Palladium's EnergyBarReference (host, not rebuilt): a power id and an energy bar name.
package net.threetag.palladium.power.energybar;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerManager;

public class EnergyBarReference {
    private final ResourceLocation power;
    private final String bar;

    public EnergyBarReference(ResourceLocation power, String bar) { this.power = power; this.bar = bar; }

    /** The entity's bar, or null when it does not hold the power or the power has no such bar. */
    public EnergyBar getEntry(LivingEntity entity) {
        return PowerManager.getPowerHandler(entity).map(h -> h.getPowerHolders().get(power)).map(h -> h.getEnergyBars().get(bar)).orElse(null);
    }
}
