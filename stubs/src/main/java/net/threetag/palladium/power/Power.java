// Stand-in for Palladium's Power (host, not rebuilt): a power loaded from data/<ns>/palladium/powers/<name>.json
// ({"name": ..., "abilities": {"<key>": {...}}, "energy_bars": {"<name>": {...}}}).
package net.threetag.palladium.power;

import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.energybar.EnergyBarConfiguration;

public class Power {
    private final ResourceLocation id;
    private final Component name;
    private final Map<String, AbilityConfiguration> abilities = new LinkedHashMap<>();
    private final Map<String, EnergyBarConfiguration> energyBars = new LinkedHashMap<>();

    private Power(ResourceLocation id, Component name) { this.id = id; this.name = name; }

    public static Power fromJSON(ResourceLocation id, JsonObject json) {
        Power power = new Power(id, json.has("name") ? AbilityConfiguration.componentFromJSON(json.get("name")) : Component.m_237113_(id.toString()));
        if (json.has("abilities"))
            json.getAsJsonObject("abilities").entrySet().forEach(e -> power.abilities.put(e.getKey(), AbilityConfiguration.fromJSON(e.getKey(), e.getValue().getAsJsonObject())));
        if (json.has("energy_bars"))
            json.getAsJsonObject("energy_bars").entrySet().forEach(e -> power.energyBars.put(e.getKey(), EnergyBarConfiguration.fromJSON(e.getKey(), e.getValue().getAsJsonObject())));
        return power;
    }

    public ResourceLocation getId() { return id; }
    public Component getName() { return name; }
    public Map<String, AbilityConfiguration> getAbilities() { return abilities; }
    public Map<String, EnergyBarConfiguration> getEnergyBars() { return energyBars; }
}
