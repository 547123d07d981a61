// Stand-in for Minecraft's ServerAdvancementManager (host, not rebuilt): every data/<ns>/advancements/**.json on the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.ClasspathData;

/**
 * Advancements are loaded once, in the constructor, straight from classpath JSON, keeping only the
 * id, the parent, a plain title and the criterion names. Minecraft instead parses each criterion's
 * trigger and requirements during its resource reload.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() { // host: loads them (a later copy of the same id wins)
        for (Map.Entry<String, List<URL>> e : ClasspathData.list("data", ".json").entrySet()) {
            String[] parts = e.getKey().split("/", 4); // data, ns, advancements, path.json
            if (parts.length < 4 || !parts[2].equals("advancements")) continue;
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            JsonObject json = ClasspathData.read(e.getValue().get(e.getValue().size() - 1));
            ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
            String title = json.has("display") && json.getAsJsonObject("display").has("title") && json.getAsJsonObject("display").get("title").isJsonPrimitive()
                    ? json.getAsJsonObject("display").get("title").getAsString() : id.toString();
            List<String> criteria = new ArrayList<>(json.has("criteria") ? json.getAsJsonObject("criteria").keySet() : List.of());
            advancements.put(id, new Advancement(id, parent, title, criteria));
        }
    }

    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement
    public Collection<Advancement> m_136028_() { return advancements.values(); } // getAllAdvancements
}
