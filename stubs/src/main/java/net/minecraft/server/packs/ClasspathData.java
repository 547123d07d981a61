// Host helper of the stand-ins (not a Minecraft class): reads data/ and assets/ files from the classpath,
// where the host's resource manager would read its packs (vanilla host data, the mod's resources).
package net.minecraft.server.packs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Lists and parses data/ and assets/ JSON from every classpath root named top, whether a directory
 * or a jar. The list is a sorted path-to-URLs map, with copies in the order the class loader
 * returns roots, and read fails with an unchecked exception.
 */
public final class ClasspathData {
    private ClasspathData() {}

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ClasspathData.class.getClassLoader();
    }

    /** Every file under top ("data" or "assets") whose path ends with suffix: path -> its copies on the classpath. */
    public static Map<String, List<URL>> list(String top, String suffix) {
        Map<String, List<URL>> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = loader().getResources(top);
            for (URL root : Collections.list(roots)) {
                if (root.getProtocol().equals("file")) {
                    Path base = Paths.get(root.toURI());
                    try (Stream<Path> walk = Files.walk(base)) {
                        walk.filter(Files::isRegularFile).forEach(p -> {
                            String rel = top + "/" + base.relativize(p).toString().replace('\\', '/');
                            if (rel.endsWith(suffix)) out.computeIfAbsent(rel, k -> new ArrayList<>()).add(toUrl(p));
                        });
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarURLConnection c = (JarURLConnection) root.openConnection();
                    c.setUseCaches(false);
                    try (JarFile jar = c.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries()))
                            if (!e.isDirectory() && e.getName().startsWith(top + "/") && e.getName().endsWith(suffix))
                                out.computeIfAbsent(e.getName(), k -> new ArrayList<>()).add(new URL("jar:" + c.getJarFileURL() + "!/" + e.getName()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + top + " on the classpath", e);
        }
        return out;
    }

    private static URL toUrl(Path p) {
        try { return p.toUri().toURL(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Every copy of one classpath file (e.g. a tag that several packs extend), parsed as JSON. */
    public static List<JsonObject> readAll(String path) {
        List<JsonObject> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources(path))) out.add(read(url));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    public static JsonObject read(URL url) {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
