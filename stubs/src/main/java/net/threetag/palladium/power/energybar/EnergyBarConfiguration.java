// Stand-in for Palladium's EnergyBarConfiguration (host, not rebuilt): an energy bar of a power JSON
// ({"max": int, "auto_increase_per_tick": int, "color": ...}).
package net.threetag.palladium.power.energybar;

import com.google.gson.JsonObject;

public record EnergyBarConfiguration(String name, int max, int autoIncrease) {
    public static EnergyBarConfiguration fromJSON(String name, JsonObject json) {
        return new EnergyBarConfiguration(name, json.has("max") ? json.get("max").getAsInt() : 100,
                json.has("auto_increase_per_tick") ? json.get("auto_increase_per_tick").getAsInt() : 0);
    }
}
