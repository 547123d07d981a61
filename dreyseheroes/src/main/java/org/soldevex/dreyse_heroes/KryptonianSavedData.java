/*
 * Keeps persistent per-player kryptonian counters (age, last counted day, last notified value,
 * solar energy and solar high ticks) as five UUID-keyed integer maps inside one saved-data file.
 * get fetches the single shared instance from the overworld's data storage, creating it empty or
 * loading it from NBT on first use. Every getter defaults to 0 for an absent player. Every setter
 * marks the data dirty only when the stored value really changes, which is what lets the save
 * method run and write all five maps back as lists.
 */
package org.soldevex.dreyse_heroes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class KryptonianSavedData extends SavedData {

    private static final String DATA_NAME = "dreyse_heroes_kryptonian";

    /**
     * Every map holds only players that were explicitly given a value. An absent key and a stored
     * 0 look the same to callers.
     */
    private final Map<UUID, Integer> ages = new HashMap<>();
    private final Map<UUID, Integer> lastDays = new HashMap<>();
    private final Map<UUID, Integer> lastNotify = new HashMap<>();
    private final Map<UUID, Integer> solarEnergy = new HashMap<>();
    private final Map<UUID, Integer> solarHighTicks = new HashMap<>();

    /**
     * Storage is always taken from the overworld, so there is one shared instance regardless of
     * which dimension the player is in. load is used when the file exists, and the no-argument
     * constructor when it does not.
     */
    public static KryptonianSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(KryptonianSavedData::load, KryptonianSavedData::new, DATA_NAME);
    }

    public int getAge(UUID playerId) {
        return ages.getOrDefault(playerId, 0);
    }

    public int getLastDay(UUID playerId) {
        return lastDays.getOrDefault(playerId, 0);
    }

    public int getLastNotify(UUID playerId) {
        return lastNotify.getOrDefault(playerId, 0);
    }

    public void setAge(UUID playerId, int age) {
        // Comparing against the defaulted value means that setting 0 for an unknown player neither
        // adds an entry nor marks the file dirty. The other setters follow the same pattern.
        if (ages.getOrDefault(playerId, 0) != age) {
            ages.put(playerId, age);
            m_77762_();
        }
    }

    public void setLastDay(UUID playerId, int day) {
        if (lastDays.getOrDefault(playerId, 0) != day) {
            lastDays.put(playerId, day);
            m_77762_();
        }
    }

    public void setLastNotify(UUID playerId, int age) {
        if (lastNotify.getOrDefault(playerId, 0) != age) {
            lastNotify.put(playerId, age);
            m_77762_();
        }
    }

    /**
     * Clears only the three age-related maps, leaving solar energy and high ticks in place. It
     * marks dirty even if the player had no entries.
     */
    public void resetAge(UUID playerId) {
        ages.remove(playerId);
        lastDays.remove(playerId);
        lastNotify.remove(playerId);
        m_77762_();
    }

    /**
     * Wipes every value this save file tracks for all players, including solar
     * energy tracking. Unlike {@link #resetAge(UUID)}, which only clears one
     * player's age data, this leaves every map empty so all getters fall back
     * to their default of 0.
     */
    public void wipeAll() {
        ages.clear();
        lastDays.clear();
        lastNotify.clear();
        solarEnergy.clear();
        solarHighTicks.clear();
        m_77762_();
    }

    public int getSolarEnergy(UUID playerId) {
        return solarEnergy.getOrDefault(playerId, 0);
    }

    public void setSolarEnergy(UUID playerId, int energy) {
        if (solarEnergy.getOrDefault(playerId, 0) != energy) {
            solarEnergy.put(playerId, energy);
            m_77762_();
        }
    }

    public int getSolarHighTicks(UUID playerId) {
        return solarHighTicks.getOrDefault(playerId, 0);
    }

    public void setSolarHighTicks(UUID playerId, int ticks) {
        if (solarHighTicks.getOrDefault(playerId, 0) != ticks) {
            solarHighTicks.put(playerId, ticks);
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Ages", uuidIntMapToTag(ages));
        tag.m_128365_("LastDays", uuidIntMapToTag(lastDays));
        tag.m_128365_("LastNotify", uuidIntMapToTag(lastNotify));
        tag.m_128365_("SolarEnergy", uuidIntMapToTag(solarEnergy));
        tag.m_128365_("SolarHighTicks", uuidIntMapToTag(solarHighTicks));
        return tag;
    }

    /**
     * Reading with type 10 selects compound elements. A missing key, or a list stored with another
     * element type, gives an empty list and so an empty map rather than an error.
     */
    public static KryptonianSavedData load(CompoundTag tag) {
        KryptonianSavedData data = new KryptonianSavedData();
        // 10 = compound tag type
        tagToUuidIntMap(tag.m_128437_("Ages", 10), data.ages);
        tagToUuidIntMap(tag.m_128437_("LastDays", 10), data.lastDays);
        tagToUuidIntMap(tag.m_128437_("LastNotify", 10), data.lastNotify);
        tagToUuidIntMap(tag.m_128437_("SolarEnergy", 10), data.solarEnergy);
        tagToUuidIntMap(tag.m_128437_("SolarHighTicks", 10), data.solarHighTicks);
        return data;
    }

    /**
     * Each entry becomes one compound. HashMap iteration order is unspecified, so the list order
     * varies between saves.
     */
    private static ListTag uuidIntMapToTag(Map<UUID, Integer> map) {
        ListTag list = new ListTag();
        map.forEach((uuid, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", uuid);
            entry.m_128405_("Value", value);
            list.add(entry);
        });
        return list;
    }

    /**
     * Entries are put in list order, so if a UUID appears twice the later value wins.
     */
    private static void tagToUuidIntMap(ListTag list, Map<UUID, Integer> out) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            out.put(entry.m_128342_("UUID"), entry.m_128451_("Value"));
        }
    }
}
