// Stand-in for Palladium's StringProperty (host, not rebuilt).
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public class StringProperty extends PalladiumProperty<String> {
    public StringProperty(String key) { super(key); }

    @Override public String fromJSON(JsonElement json) { return json.getAsString(); }
    @Override public JsonElement toJSON(String value) { return new JsonPrimitive(value); }
    /**
     * The tag holds quoted JSON text, not the plain string Palladium stores.
     */
    @Override public String fromNBT(Tag tag, String defaultValue) { return fromText(tag, defaultValue); }
    @Override public Tag toNBT(String value) { return toText(value); }
    @Override public String fromBuffer(FriendlyByteBuf buf) { return readText(buf); }
    @Override public void toBuffer(FriendlyByteBuf buf, Object value) { writeText(buf, value); }
    @Override public String getPropertyType() { return "string"; }
}
