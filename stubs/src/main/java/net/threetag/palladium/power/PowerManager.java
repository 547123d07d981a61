// Stand-in for Palladium's PowerManager (host, not rebuilt): the powers found on the classpath under
// data/<ns>/palladium/powers/**.json (loaded on first use, or reload()), each entity's power handler, and the power tick.
package net.threetag.palladium.power;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.entity.FlightHandler;

public final class PowerManager {
    private static Map<ResourceLocation, Power> powers;
    private static final Map<LivingEntity, PowerHandler> HANDLERS = new WeakHashMap<>();

    private PowerManager() {}

    public static Optional<PowerHandler> getPowerHandler(LivingEntity entity) {
        return Optional.of(HANDLERS.computeIfAbsent(entity, PowerHandler::new));
    }

    /** Host-only: the loaded power of that id, or null. */
    public static Power getPower(ResourceLocation id) { return getPowers().get(id); }

    /** Host-only: every loaded power by id. */
    public static Map<ResourceLocation, Power> getPowers() {
        if (powers == null) reload();
        return powers;
    }

    /** Host-only, the power tick (set into LivingEntity.POWER_TICK): every held power ticks; a player's flight handler ticks. */
    public static void tick(LivingEntity entity) {
        PowerHandler handler = HANDLERS.get(entity);
        if (handler != null) handler.tick();
        if (entity instanceof Player player) FlightHandler.get(player).tick();
    }

    /** Host-only, saved with the entity (LivingEntity.SAVE_EXTRA): the ids of the powers it holds (abilities and energy bars start afresh on load). */
    public static void save(LivingEntity entity, CompoundTag tag) {
        PowerHandler handler = HANDLERS.get(entity);
        if (handler != null) tag.m_128359_("PalladiumPowers", String.join(",", handler.getPowerHolders().keySet().stream().map(ResourceLocation::toString).toList()));
    }

    /** Host-only, loaded with the entity (LivingEntity.LOAD_EXTRA): gives back the saved powers. */
    public static void load(LivingEntity entity, CompoundTag tag) {
        for (String id : tag.m_128461_("PalladiumPowers").split(",")) {
            Power power = id.isEmpty() ? null : getPower(new ResourceLocation(id));
            if (power != null) getPowerHandler(entity).get().addPower(power);
        }
    }

    /** Host-only: (re)reads every power JSON on the classpath; a power that fails to load is reported and skipped. */
    public static void reload() {
        Map<ResourceLocation, Power> map = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = PowerManager.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                Path data = toPath(roots.nextElement().toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve("palladium").resolve("powers");
                        if (!Files.isDirectory(dir)) continue;
                        List<Path> files;
                        try (Stream<Path> walk = Files.walk(dir)) { files = walk.filter(p -> p.toString().endsWith(".json")).sorted().toList(); }
                        for (Path file : files) {
                            String rel = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            ResourceLocation id = new ResourceLocation(ns.getFileName().toString().replace("/", ""), rel.substring(0, rel.length() - 5));
                            if (map.containsKey(id)) continue;
                            try (Reader r = Files.newBufferedReader(file)) {
                                map.put(id, Power.fromJSON(id, JsonParser.parseReader(r).getAsJsonObject()));
                            } catch (RuntimeException e) {
                                System.err.println("[Palladium] Could not load power " + id + ": " + e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read powers from the classpath", e);
        }
        powers = map;
    }

    private static Path toPath(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        String s = uri.toString();
        int i = s.indexOf("!/");
        FileSystem fs;
        try { fs = FileSystems.newFileSystem(URI.create(s.substring(0, i)), Map.of()); }
        catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(URI.create(s.substring(0, i))); }
        return fs.getPath(s.substring(i + 1));
    }
}
