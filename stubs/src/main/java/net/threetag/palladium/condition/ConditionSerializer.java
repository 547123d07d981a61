// Stand-in for Palladium's ConditionSerializer (host, not rebuilt): registered by id; makes conditions from JSON
// ({"type": "<id>", ...properties}).
package net.threetag.palladium.condition;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladiumcore.registry.PalladiumRegistry;

public abstract class ConditionSerializer {
    public static final PalladiumRegistry<ConditionSerializer> REGISTRY =
            PalladiumRegistry.create(ConditionSerializer.class, new ResourceLocation("palladium", "condition_serializer"));

    private final PropertyManager propertyManager = new PropertyManager();

    public <T> ConditionSerializer withProperty(PalladiumProperty<T> property, T defaultValue) {
        propertyManager.register(property, defaultValue);
        return this;
    }

    /** The property's value in the JSON, else this serializer's default for it. */
    public <T> T getProperty(JsonObject json, PalladiumProperty<T> property) { return property.get(json, propertyManager.get(property)); }

    public PropertyManager getPropertyManager() { return propertyManager; }

    public abstract Condition make(JsonObject json);

    public String getDocumentationDescription() { return null; }

    /** Host-only: one condition from its JSON object. */
    public static Condition fromJSON(JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        ConditionSerializer serializer = REGISTRY.get(type);
        if (serializer == null) throw new IllegalArgumentException("Unknown condition type " + type);
        return serializer.make(json);
    }

    /** Host-only: a list of conditions (an array, or a single object), empty if absent. */
    public static List<Condition> listFromJSON(JsonElement json) {
        List<Condition> list = new ArrayList<>();
        if (json == null) return list;
        if (json.isJsonObject()) list.add(fromJSON(json.getAsJsonObject()));
        else for (JsonElement e : json.getAsJsonArray()) list.add(fromJSON(e.getAsJsonObject()));
        return list;
    }
}
