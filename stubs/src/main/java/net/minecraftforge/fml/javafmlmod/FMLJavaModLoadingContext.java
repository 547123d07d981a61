// Stand-in for Forge's FMLJavaModLoadingContext (host, not rebuilt): a mod's loading context with its mod event bus,
// and (host-only) loading a mod as Forge would.
package net.minecraftforge.fml.javafmlmod;

import java.io.InputStream;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.threetag.palladium.Palladium;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = IEventBus.create();

    /** Forge loads the mods an addon depends on first: making a context sets up Palladium (once). */
    public FMLJavaModLoadingContext() { Palladium.init(); }

    public IEventBus getModEventBus() { return modEventBus; }

    /** Host-only: constructs the @Mod class with a new context, registers the mod's @Mod.EventBusSubscriber classes
     *  for this dist (found in the classes beside the mod class) on the mod or Forge bus, and on the client posts
     *  FMLClientSetupEvent on the mod bus. Returns the mod instance. */
    public static Object loadMod(Class<?> modClass, Dist dist) throws Exception {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        String modId = modClass.getAnnotation(Mod.class).value();
        Object mod = modClass.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        for (Class<?> c : subscribers(modClass)) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!s.modid().isEmpty() && !s.modid().equals(modId) || !Arrays.asList(s.value()).contains(dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.modEventBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // Only client setup is posted here; Forge also posts common setup and other lifecycle
        // events on the mod bus.
        if (dist == Dist.CLIENT) context.modEventBus.post(new FMLClientSetupEvent());
        return mod;
    }

    /** The classes of the mod's classpath root that carry @Mod.EventBusSubscriber (read with ASM, loaded only if so). */
    private static List<Class<?>> subscribers(Class<?> modClass) throws Exception {
        String desc = "L" + Mod.EventBusSubscriber.class.getName().replace('.', '/') + ";";
        String self = "/" + modClass.getName().replace('.', '/') + ".class";
        String url = modClass.getResource(self).toString();
        Path root;
        if (url.startsWith("jar:")) {
            URI jar = URI.create(url.substring(0, url.indexOf("!/")));
            FileSystem fs;
            try { fs = FileSystems.newFileSystem(jar, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(jar); }
            root = fs.getPath("/");
        } else {
            root = Path.of(URI.create(url.substring(0, url.length() - self.length() + 1)));
        }
        List<Class<?>> found = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) { files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList(); }
        for (Path p : files) {
            boolean[] has = {false};
            try (InputStream in = Files.newInputStream(p)) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override public AnnotationVisitor visitAnnotation(String d, boolean visible) { has[0] |= d.equals(desc); return null; }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
            if (!has[0]) continue;
            String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
            found.add(Class.forName(name.substring(0, name.length() - 6), false, modClass.getClassLoader()));
        }
        return found;
    }
}
