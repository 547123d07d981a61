// Stand-in for Palladium's PowerHolder (host, not rebuilt): the ability instances and energy bars of a held power.
package net.threetag.palladium.power;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.energybar.EnergyBar;

public class PowerHolder implements IPowerHolder {
    private final Power power;
    private final LivingEntity entity;
    private final Map<String, AbilityInstance> abilities = new LinkedHashMap<>();
    private final Map<String, EnergyBar> energyBars = new LinkedHashMap<>();

    public PowerHolder(LivingEntity entity, Power power) {
        this.entity = entity;
        this.power = power;
        power.getAbilities().forEach((k, c) -> abilities.put(k, new AbilityInstance(c, this)));
        power.getEnergyBars().forEach((k, c) -> energyBars.put(k, new EnergyBar(c)));
    }

    @Override public Power getPower() { return power; }
    @Override public LivingEntity getEntity() { return entity; }
    @Override public Map<String, AbilityInstance> getAbilities() { return Collections.unmodifiableMap(abilities); }
    @Override public Map<String, EnergyBar> getEnergyBars() { return Collections.unmodifiableMap(energyBars); }

    /** Host-only: energy bars increase, then every ability ticks. */
    public void tick() {
        energyBars.values().forEach(EnergyBar::tick);
        abilities.values().forEach(a -> a.tick(entity));
    }

    /** Host-only: the power is taken away. */
    public void removed() { abilities.values().forEach(a -> a.removed(entity)); }
}
