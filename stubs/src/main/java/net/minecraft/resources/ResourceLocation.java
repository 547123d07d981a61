// Stand-in for Minecraft's ResourceLocation (host, not rebuilt): only the members the mod calls.
package net.minecraft.resources;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final SimpleCommandExceptionType ERROR_INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid ID"));
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        // This throws IllegalArgumentException; the game throws its own ResourceLocationException,
        // so code that catches that type would not catch this.
        if (!validNamespace(namespace) || !validPath(path)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in id: " + namespace + ":" + path);
        this.namespace = namespace; this.path = path;
    }

    public ResourceLocation(String id) { this(ns(id), path(id)); }

    private static String ns(String id) { int i = id.indexOf(':'); return i > 0 ? id.substring(0, i) : "minecraft"; }
    private static String path(String id) { int i = id.indexOf(':'); return i >= 0 ? id.substring(i + 1) : id; }

    static boolean validNamespace(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    static boolean validPath(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }

    public static ResourceLocation m_135820_(String id) { // tryParse
        return validNamespace(ns(id)) && validPath(path(id)) ? new ResourceLocation(ns(id), path(id)) : null;
    }

    public static boolean isAllowedInResourceLocation(char c) { // host: the reader's allowed characters
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }

    public static ResourceLocation m_135818_(StringReader reader) throws CommandSyntaxException { // read
        int start = reader.getCursor();
        while (reader.canRead() && isAllowedInResourceLocation(reader.peek())) reader.skip();
        ResourceLocation id = m_135820_(reader.getString().substring(start, reader.getCursor()));
        // An empty id is rejected here; the game parses it as minecraft: with an empty path and
        // throws nothing.
        if (id == null || reader.getCursor() == start) { reader.setCursor(start); throw ERROR_INVALID.createWithContext(reader); }
        return id;
    }

    public String m_135827_() { return namespace; } // getNamespace
    public String m_135815_() { return path; } // getPath

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) { int c = path.compareTo(o.path); return c != 0 ? c : namespace.compareTo(o.namespace); }
}
