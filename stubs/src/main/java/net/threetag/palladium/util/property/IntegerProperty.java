// Stand-in for Palladium's IntegerProperty (host, not rebuilt).
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public class IntegerProperty extends PalladiumProperty<Integer> {
    public IntegerProperty(String key) { super(key); }

    @Override public Integer fromJSON(JsonElement json) { return json.getAsInt(); }
    @Override public JsonElement toJSON(Integer value) { return new JsonPrimitive(value); }
    /**
     * Stores JSON text in a string tag, where Palladium stores an int tag.
     */
    @Override public Integer fromNBT(Tag tag, Integer defaultValue) { return fromText(tag, defaultValue); }
    @Override public Tag toNBT(Integer value) { return toText(value); }
    @Override public Integer fromBuffer(FriendlyByteBuf buf) { return readText(buf); }
    @Override public void toBuffer(FriendlyByteBuf buf, Object value) { writeText(buf, value); }
    @Override public String getPropertyType() { return "integer"; }
}
