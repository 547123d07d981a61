// Stand-in for Minecraft's DimensionDataStorage (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk = new HashMap<>(); // host: what a save wrote, by name (stands for the data/*.dat files)

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) { // computeIfAbsent
        T t = m_164858_(load, name);
        if (t != null) return t;
        t = create.get();
        m_164855_(name, t);
        return t;
    }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) { // get
        SavedData d = cache.get(name);
        if (d == null && disk.containsKey(name)) {
            d = load.apply(disk.get(name).m_128469_("data"));
            cache.put(name, d);
        }
        return (T) d;
    }
    public void m_164855_(String name, SavedData data) { cache.put(name, data); } // set
    public void m_78151_() { // save: every dirty entry is written to the host's disk map
        cache.forEach((name, d) -> {
            // A clean entry not yet on disk is still written here; Minecraft writes only dirty
            // data.
            if (!d.m_77764_() && disk.containsKey(name)) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", d.m_7176_(new CompoundTag()));
            disk.put(name, root);
            d.m_77760_(false);
        });
    }
    public void reload() { cache.clear(); } // host: forget loaded data, so the next get reads what was saved
    public Map<String, CompoundTag> disk() { return disk; } // host
}
