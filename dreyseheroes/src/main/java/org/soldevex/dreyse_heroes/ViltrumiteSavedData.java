/*
 * Keeps three per-player integer maps (age, last counted day and last announced age) in one
 * saved-data object that is stored with a single level and written to NBT. The getters return 0
 * for unknown players, and the setters mark the data dirty only when a value really changes.
 */
package org.soldevex.dreyse_heroes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ViltrumiteSavedData extends SavedData {
    private static final String DATA_NAME = "dreyse_heroes_viltrumite";

    private final Map<UUID, Integer> ages = new HashMap<>();
    private final Map<UUID, Integer> lastDays = new HashMap<>();
    private final Map<UUID, Integer> lastNotify = new HashMap<>();

    /**
     * Every call uses the storage of the level returned by m_129783_, so all callers share one
     * instance. When nothing is stored under DATA_NAME, the instance is built by the constructor;
     * otherwise it is built by load.
     */
    public static ViltrumiteSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        return storage.m_164861_(
                ViltrumiteSavedData::load,
                ViltrumiteSavedData::new,
                DATA_NAME
        );
    }

    public int getAge(UUID uuid) {
        return ages.getOrDefault(uuid, 0);
    }

    public int getLastDay(UUID uuid) {
        return lastDays.getOrDefault(uuid, 0);
    }

    public int getLastNotify(UUID uuid) {
        return lastNotify.getOrDefault(uuid, 0);
    }

    public void setAge(UUID uuid, int age) {
        // Setting 0 for a player with no entry counts as unchanged, so no entry is added.
        if (ages.getOrDefault(uuid, 0) == age) return;
        ages.put(uuid, age);
        this.m_77762_(); // mark dirty only when the value changed
    }

    public void setLastDay(UUID uuid, int day) {
        if (lastDays.getOrDefault(uuid, 0) == day) return;
        lastDays.put(uuid, day);
        this.m_77762_();
    }

    public void setLastNotify(UUID uuid, int age) {
        if (lastNotify.getOrDefault(uuid, 0) == age) return;
        lastNotify.put(uuid, age);
        this.m_77762_();
    }

    /**
     * Full reset — removes all stored data for this player.
     */
    public void resetAge(UUID uuid) {
        ages.remove(uuid);
        lastDays.remove(uuid);
        lastNotify.remove(uuid);
        this.m_77762_();
    }

    // -------------------------------------------------------------------------
    // Persistence
    // -------------------------------------------------------------------------

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each map becomes a list of compounds, each holding a UUID and a Value.
        tag.m_128365_("Ages", uuidIntMapToTag(ages));
        tag.m_128365_("LastDays", uuidIntMapToTag(lastDays));
        tag.m_128365_("LastNotify", uuidIntMapToTag(lastNotify));
        return tag;
    }

    public static ViltrumiteSavedData load(CompoundTag tag) {
        ViltrumiteSavedData data = new ViltrumiteSavedData();
        tagToUuidIntMap(tag.m_128437_("Ages", 10), data.ages);
        tagToUuidIntMap(tag.m_128437_("LastDays", 10), data.lastDays);
        tagToUuidIntMap(tag.m_128437_("LastNotify", 10), data.lastNotify);
        return data;
    }

    private static ListTag uuidIntMapToTag(Map<UUID, Integer> map) {
        ListTag list = new ListTag();
        // Iterates a HashMap, so the order of entries in the list is not fixed.
        map.forEach((uuid, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", uuid);
            entry.m_128405_("Value", value);
            list.add(entry);
        });
        return list;
    }

    private static void tagToUuidIntMap(ListTag list, Map<UUID, Integer> out) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // If a UUID appears more than once in the list, its last Value wins, because later
            // puts overwrite earlier ones.
            out.put(entry.m_128342_("UUID"), entry.m_128451_("Value"));
        }
    }
}
