// Stand-in for Palladium's BooleanProperty (host, not rebuilt).
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public class BooleanProperty extends PalladiumProperty<Boolean> {
    public BooleanProperty(String key) { super(key); }

    @Override public Boolean fromJSON(JsonElement json) { return json.getAsBoolean(); }
    @Override public JsonElement toJSON(Boolean value) { return new JsonPrimitive(value); }
    /**
     * Stores JSON text in a string tag, where Palladium stores a byte tag.
     */
    @Override public Boolean fromNBT(Tag tag, Boolean defaultValue) { return fromText(tag, defaultValue); }
    @Override public Tag toNBT(Boolean value) { return toText(value); }
    @Override public Boolean fromBuffer(FriendlyByteBuf buf) { return readText(buf); }
    @Override public void toBuffer(FriendlyByteBuf buf, Object value) { writeText(buf, value); }
    @Override public String getPropertyType() { return "boolean"; }
}
