// Stand-in for Palladium's JsonDocumentationBuilder (host, not rebuilt): collects a title and documented properties.
package net.threetag.palladium.documentation;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class JsonDocumentationBuilder {
    private String title;
    private final List<Entry> entries = new ArrayList<>();

    public JsonDocumentationBuilder setTitle(String title) { this.title = title; return this; }

    public Entry addProperty(String name, Class<?> type) {
        Entry e = new Entry(name, type);
        entries.add(e);
        return e;
    }

    public String getTitle() { return title; } // host-only
    public List<Entry> getEntries() { return entries; } // host-only

    /** Host-only: the documentation as JSON (title, then each property with type, description, fallback, example). */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        JsonArray props = new JsonArray();
        for (Entry e : entries) {
            JsonObject p = new JsonObject();
            p.addProperty("name", e.name);
            p.addProperty("type", e.type.getSimpleName());
            if (e.description != null) p.addProperty("description", e.description);
            if (e.fallback != null) p.add("fallback", e.fallback instanceof JsonElement j ? j : new JsonPrimitive(String.valueOf(e.fallback)));
            if (e.example != null) p.add("example", e.example);
            props.add(p);
        }
        o.add("properties", props);
        return o;
    }

    public static class Entry {
        public final String name;
        public final Class<?> type;
        public String description;
        public Object fallback;
        public JsonObject example;

        Entry(String name, Class<?> type) { this.name = name; this.type = type; }

        public Entry description(String description) { this.description = description; return this; }
        public Entry fallback(Object fallback) { this.fallback = fallback; return this; }
        public Entry exampleJson(JsonObject example) { this.example = example; return this; }
    }
}
