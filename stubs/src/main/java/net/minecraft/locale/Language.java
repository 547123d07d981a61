// Stand-in for Minecraft's Language (host, not rebuilt): en_us translations read from assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.ClasspathData;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        for (List<URL> copies : ClasspathData.list("assets", "/lang/en_us.json").values())
            for (URL url : copies) ClasspathData.read(url).entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
    }

    public static synchronized Language m_128107_() { // getInstance
        if (instance == null) instance = new Language();
        return instance;
    }

    public String m_118919_(String key) { return table.getOrDefault(key, key); } // getOrDefault
}
