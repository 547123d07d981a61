// Stand-in for Palladium's AbilityConfiguration (host, not rebuilt): one ability entry of a power JSON: its type,
// property values (the type's defaults, overridden by the JSON's keys), title and unlocking/enabling conditions.
package net.threetag.palladium.power.ability;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;

public class AbilityConfiguration {
    private final String key;
    private final Ability ability;
    private final PropertyManager propertyManager;
    private final Component title;
    private final List<Condition> unlocking, enabling;

    private AbilityConfiguration(String key, Ability ability, PropertyManager properties, Component title, List<Condition> unlocking, List<Condition> enabling) {
        this.key = key; this.ability = ability; this.propertyManager = properties; this.title = title; this.unlocking = unlocking; this.enabling = enabling;
    }

    /** Host-only: reads {"type": "<ability id>", "title": ..., <property keys>..., "conditions": {"unlocking": [...], "enabling": [...]}}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AbilityConfiguration fromJSON(String key, JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        Ability ability = Ability.REGISTRY.get(type);
        if (ability == null) throw new IllegalArgumentException("Unknown ability type " + type);
        PropertyManager properties = ability.getPropertyManager().copy();
        for (Map.Entry<PalladiumProperty<?>, Object> e : properties.values().entrySet()) {
            PalladiumProperty p = e.getKey();
            e.setValue(p.get(json, e.getValue()));
        }
        JsonObject conditions = json.has("conditions") ? json.getAsJsonObject("conditions") : new JsonObject();
        Component title = json.has("title") ? componentFromJSON(json.get("title")) : Component.m_237113_(key);
        return new AbilityConfiguration(key, ability, properties, title,
                ConditionSerializer.listFromJSON(conditions.get("unlocking")), ConditionSerializer.listFromJSON(conditions.get("enabling")));
    }

    /** Host-only: a text component from JSON: a string, {"text": ...} or {"translate": ...}. */
    public static Component componentFromJSON(JsonElement json) {
        if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
        JsonObject o = json.getAsJsonObject();
        return o.has("translate") ? Component.m_237115_(o.get("translate").getAsString()) : Component.m_237113_(o.get("text").getAsString());
    }

    public String getKey() { return key; }
    public Ability getAbility() { return ability; }
    public PropertyManager getPropertyManager() { return propertyManager; }
    public Component getDisplayName() { return title; }
    public List<Condition> getUnlockingConditions() { return unlocking; }
    public List<Condition> getEnablingConditions() { return enabling; }
}
