/*
 * Lets a Palladium property hold a Gson JsonObject, stored as JSON, as an NBT string tag and as a
 * network string. The NBT and buffer readers fall back instead of throwing: NBT falls back to the
 * caller's default and buffers to a new empty object.
 */
package org.soldevex.dreyse_heroes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * PalladiumProperty that stores a raw JsonObject.
 * In NBT and network buffers the object is written as a JSON string.
 */
public class JsonObjectProperty extends PalladiumProperty<JsonObject> {

    public JsonObjectProperty(String key) {
        super(key);
    }
    @Override
    public JsonObject fromJSON(JsonElement jsonElement) {
        return jsonElement.getAsJsonObject();
    }
    @Override
    public JsonElement toJSON(JsonObject value) {
        // A null value is written as an empty object.
        return value != null ? value : new JsonObject();
    }
    @Override
    public JsonObject fromNBT(Tag tag, JsonObject defaultValue) {
        // Any tag that is not a string, or a string that does not parse as an object, yields
        // defaultValue.
        if (tag instanceof StringTag st) {
            try {
                return JsonParser.parseString(st.m_7916_()).getAsJsonObject();
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
    @Override
    public Tag toNBT(JsonObject value) {
        return StringTag.m_129297_(value != null ? value.toString() : "{}");
    }
    @Override
    public JsonObject fromBuffer(FriendlyByteBuf buf) {
        String json = buf.m_130277_();
        // An empty string and unparsable JSON both become an empty object.
        if (json.isEmpty()) return new JsonObject();
        try { return JsonParser.parseString(json).getAsJsonObject(); }
        catch (Exception e) { return new JsonObject(); }
    }
    public void toBuffer(FriendlyByteBuf buf, Object value) {
        // Any value that is not a JsonObject, null included, is sent as "{}", which fromBuffer
        // reads back as an empty object.
        buf.m_130070_(value instanceof JsonObject jo ? jo.toString() : "{}");
    }

    @Override
    public String getPropertyType() {
        return "json_object";
    }
}
