// Stand-in for Palladium's ResourceLocationProperty (host, not rebuilt).
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public class ResourceLocationProperty extends PalladiumProperty<ResourceLocation> {
    public ResourceLocationProperty(String key) { super(key); }

    @Override public ResourceLocation fromJSON(JsonElement json) { return new ResourceLocation(json.getAsString()); }
    @Override public JsonElement toJSON(ResourceLocation value) { return new JsonPrimitive(value.toString()); }
    /**
     * The string tag holds the id as quoted JSON text, unlike Palladium's plain id string.
     */
    @Override public ResourceLocation fromNBT(Tag tag, ResourceLocation defaultValue) { return fromText(tag, defaultValue); }
    @Override public Tag toNBT(ResourceLocation value) { return toText(value); }
    @Override public ResourceLocation fromBuffer(FriendlyByteBuf buf) { return readText(buf); }
    @Override public void toBuffer(FriendlyByteBuf buf, Object value) { writeText(buf, value); }
    @Override public String getPropertyType() { return "resource_location"; }
}
