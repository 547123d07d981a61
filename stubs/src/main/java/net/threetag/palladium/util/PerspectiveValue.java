// Stand-in for Palladium's PerspectiveValue (host, not rebuilt): one value for first person and one for third person.
package net.threetag.palladium.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public class PerspectiveValue<T> {
    private final T firstPerson, thirdPerson;

    public PerspectiveValue(T firstPerson, T thirdPerson) {
        this.firstPerson = firstPerson;
        this.thirdPerson = thirdPerson;
    }

    /** The first-person value when the player is the local player seen from first person, else the third-person one. */
    public T getForPlayer(Player player) {
        Minecraft mc = Minecraft.m_91087_();
        boolean first = mc != null && mc.f_91074_ == player && mc.f_91066_.m_92176_().m_90612_();
        return first ? firstPerson : thirdPerson;
    }

    /** {"key": value} for both, {"key": {"first_person": a, "third_person": b}} for each, the fallback where absent. */
    public static <T> PerspectiveValue<T> getFromJson(JsonObject json, String key, Function<JsonElement, T> parser, T fallback) {
        if (!json.has(key)) return new PerspectiveValue<>(fallback, fallback);
        JsonElement el = json.get(key);
        if (!el.isJsonObject()) { T v = parser.apply(el); return new PerspectiveValue<>(v, v); }
        JsonObject o = el.getAsJsonObject();
        return new PerspectiveValue<>(o.has("first_person") ? parser.apply(o.get("first_person")) : fallback,
                o.has("third_person") ? parser.apply(o.get("third_person")) : fallback);
    }
}
