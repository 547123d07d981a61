// Stand-in for Palladium's IPowerHolder (host, not rebuilt): one power held by one entity.
package net.threetag.palladium.power;

import java.util.Map;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.energybar.EnergyBar;

public interface IPowerHolder {
    Power getPower();
    LivingEntity getEntity();
    Map<String, AbilityInstance> getAbilities();
    Map<String, EnergyBar> getEnergyBars();
}
