// The launcher agent: stands in for the host's launcher (Forge's ModLauncher), so the real Mixin
// library applies the mod's mixins to the stand-in classes as they load.
package org.soldevex.launcher;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

public final class MixinAgent {

    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/", "com/google/", "org/junit/", "org/apache/",
            "org/opentest4j/", "org/soldevex/launcher/"};

    private MixinAgent() {}

    /** Argument: the mixin config's name, optionally followed by "@CLIENT" to apply its client list too. */
    public static void premain(String args, Instrumentation inst) throws Exception {
        String[] parts = args.split("@");
        System.setProperty("mixin.debug.strict.targets", "true"); // a missing target fails the start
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
