// Stand-in for Palladium's FloatProperty (host, not rebuilt).
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public class FloatProperty extends PalladiumProperty<Float> {
    public FloatProperty(String key) { super(key); }

    @Override public Float fromJSON(JsonElement json) { return json.getAsFloat(); }
    @Override public JsonElement toJSON(Float value) { return new JsonPrimitive(value); }
    /**
     * Stores JSON text in a string tag, where Palladium stores a float tag.
     */
    @Override public Float fromNBT(Tag tag, Float defaultValue) { return fromText(tag, defaultValue); }
    @Override public Tag toNBT(Float value) { return toText(value); }
    @Override public Float fromBuffer(FriendlyByteBuf buf) { return readText(buf); }
    @Override public void toBuffer(FriendlyByteBuf buf, Object value) { writeText(buf, value); }
    @Override public String getPropertyType() { return "float"; }
}
