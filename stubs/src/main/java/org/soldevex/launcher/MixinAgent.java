// The launcher agent: stands in for the host's launcher (Forge's ModLauncher), so the real Mixin
// library applies the mod's mixins to the stand-in classes as they load.
package org.soldevex.launcher;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

public final class MixinAgent {

    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/", "com/google/", "org/junit/", "org/apache/",
            "org/opentest4j/", "org/soldevex/launcher/"};

    private MixinAgent() {}

    /** A mixin whose target class is missing fails the start (Mixin itself would only warn and skip it). */
    private static void checkTargets(String config, boolean client) throws Exception {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        JsonObject json;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<String> names = new ArrayList<>();
        for (String list : client ? new String[]{"mixins", "client"} : new String[]{"mixins"}) {
            if (json.has(list)) json.getAsJsonArray(list).forEach(e -> names.add(json.get("package").getAsString() + "." + e.getAsString()));
        }
        for (String name : names) {
            ClassNode node = new ClassNode();
            try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new IllegalStateException("Mixin class " + name + " is missing");
                new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
            }
            List<String> targets = new ArrayList<>();
            for (AnnotationNode annotation : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
                if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || annotation.values == null) continue;
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    if (!List.of("value", "targets").contains(annotation.values.get(i))) continue;
                    for (Object value : (List<?>) annotation.values.get(i + 1)) {
                        if (value instanceof Type type) targets.add(type.getInternalName());
                        else if (value instanceof String target) targets.add(target.replace('.', '/'));
                    }
                }
            }
            for (String target : targets) {
                if (loader.getResource(target + ".class") == null) {
                    System.err.println("Mixin " + name + ": target " + target + " is missing");
                    Runtime.getRuntime().halt(3);
                }
            }
        }
    }

    /** Argument: the mixin config's name, optionally followed by "@CLIENT" to apply its client list too. */
    public static void premain(String args, Instrumentation inst) throws Exception {
        String[] parts = args.split("@");
        checkTargets(parts[0], parts.length > 1);
        MixinBootstrap.init();
        Mixins.addConfiguration(parts[0]);
        if (parts.length > 1) {
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.valueOf(parts[1].toUpperCase()));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = AgentMixinService.factory.createTransformer();
        ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || busy.get()) return null;
                // Unlike ModLauncher, which transforms only the classes its own transforming class
                // loader defines, this agent hands Mixin every class from any non-bootstrap
                // loader, except those under a prefix in SKIPPED.
                for (String prefix : SKIPPED) if (name.startsWith(prefix)) return null;
                busy.set(true);
                try {
                    String dotted = name.replace('/', '.');
                    return transformer.transformClassBytes(dotted, dotted, bytes);
                } catch (Throwable t) {
                    // a mixin that cannot apply fails loudly: report and stop the program
                    System.err.println("Mixin failed on " + name + ": " + t);
                    t.printStackTrace();
                    Runtime.getRuntime().halt(3);
                    return null;
                } finally {
                    busy.set(false);
                }
            }
        });
    }
}
