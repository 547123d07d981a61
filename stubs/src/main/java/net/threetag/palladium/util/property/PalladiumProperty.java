// Stand-in for Palladium's PalladiumProperty (host, not rebuilt): a named, typed value read from JSON; NBT and buffer
// forms are left to each type (the typed stand-ins below write their value as JSON text).
package net.threetag.palladium.util.property;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;

public abstract class PalladiumProperty<T> {
    private final String key;
    private String description;

    public PalladiumProperty(String key) { this.key = key; }

    public String getKey() { return key; }
    public String getDescription() { return description; }

    /** Marks the property as set from JSON, with the description shown in documentation. */
    public PalladiumProperty<T> configurable(String description) { this.description = description; return this; }

    /** To whom the value is synced; one side runs per process here, so nothing is sent. */
    public PalladiumProperty<T> sync(SyncType syncType) { return this; }

    /** The value under this key in the JSON object, or the default if it is absent. */
    public T get(JsonObject json, T defaultValue) {
        return json.has(key) && !json.get(key).isJsonNull() ? fromJSON(json.get(key)) : defaultValue;
    }

    public abstract T fromJSON(JsonElement jsonElement);
    public abstract JsonElement toJSON(T value);
    public abstract T fromNBT(Tag tag, T defaultValue);
    public abstract Tag toNBT(T value);
    public abstract T fromBuffer(FriendlyByteBuf buf);
    public abstract void toBuffer(FriendlyByteBuf buf, Object value);
    public abstract String getPropertyType();

    // helpers for the typed stand-ins: the value as JSON text in a string tag / buffer
    protected T fromText(Tag tag, T defaultValue) {
        return tag instanceof StringTag s ? fromJSON(JsonParser.parseString(s.m_7916_())) : defaultValue;
    }

    protected Tag toText(T value) { return StringTag.m_129297_(toJSON(value).toString()); }

    protected T readText(FriendlyByteBuf buf) { return fromJSON(JsonParser.parseString(buf.m_130277_())); }

    @SuppressWarnings("unchecked")
    protected void writeText(FriendlyByteBuf buf, Object value) { buf.m_130070_(toJSON((T) value).toString()); }

    @Override public String toString() { return getPropertyType() + " property " + key; }
}
