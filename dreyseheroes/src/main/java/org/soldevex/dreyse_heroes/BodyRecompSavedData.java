/*
 * Stores three integers per player, each keyed by player UUID: the body-recomp age, the last
 * in-game day on which that age advanced, and the last age announced in chat. get returns the
 * instance held in the server's data storage under DATA_NAME, built by load from a saved tag or
 * created empty. Setters mark the data dirty only when a value actually changes. m_7176_ and load
 * turn each map into a list of UUID/Value compounds and back.
 */
package org.soldevex.dreyse_heroes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * tracks per-player body-recomp age and last tracked in-game day
 */
public class BodyRecompSavedData extends SavedData {

    /**
     * Storage key for the saved file; a different name would not find existing data, and every
     * player would start again from age 0.
     */
    private static final String DATA_NAME = "dreyse_heroes_body_recomp";

    private final Map<UUID, Integer> ages           = new HashMap<>();
    private final Map<UUID, Integer> lastDays        = new HashMap<>();
    // tracks the last age milestone message sent so we don't spam chat
    private final Map<UUID, Integer> lastNotify      = new HashMap<>();

    // retrieve, or create, the data for this server
    public static BodyRecompSavedData get(MinecraftServer server) {
        // Callers share the instance held by the storage, so a write made on one tick is seen by
        // the next get and saved with the rest.
        return server.m_129783_().m_8895_().m_164861_(
                BodyRecompSavedData::load,
                BodyRecompSavedData::new,
                DATA_NAME);
    }

    // getters and setters
    public int getAge(UUID uuid) { return ages.getOrDefault(uuid, 0); }

    /**
     * Unknown players read 0 from all three getters, so a new player starts at age 0 and day 0
     * with nothing announced.
     */
    public int getLastDay(UUID uuid) { return lastDays.getOrDefault(uuid, 0); }

    public int getLastNotify(UUID uuid) { return lastNotify.getOrDefault(uuid, 0); }

    /**
     * Comparing against the same default 0 means that writing 0 for an unknown player stores
     * nothing and does not mark the data dirty.
     */
    public void setAge(UUID uuid, int value) {
        if (ages.getOrDefault(uuid, 0) != value) {
            ages.put(uuid, value);
            m_77762_();
        }
    }

    public void setLastDay(UUID uuid, int value) {
        if (lastDays.getOrDefault(uuid, 0) != value) {
            lastDays.put(uuid, value);
            m_77762_();
        }
    }

    public void setLastNotify(UUID uuid, int value) {
        if (lastNotify.getOrDefault(uuid, 0) != value) {
            lastNotify.put(uuid, value);
            m_77762_();
        }
    }

    /**
     * Clears all three values together so the player restarts at age 0 with no announcement
     * history; it marks the data dirty even when the player had no entries.
     */
    public void resetAge(UUID uuid) {
        ages.remove(uuid);
        lastDays.remove(uuid);
        lastNotify.remove(uuid);
        m_77762_();
    }

    // serialise

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Ages",        uuidIntMapToTag(ages));
        tag.m_128365_("LastDays",    uuidIntMapToTag(lastDays));
        tag.m_128365_("LastNotify",  uuidIntMapToTag(lastNotify));
        return tag;
    }

    /**
     * A tag lacking one of the three lists reads it as an empty list, so that map stays empty.
     */
    public static BodyRecompSavedData load(CompoundTag tag) {
        BodyRecompSavedData data = new BodyRecompSavedData();
        // 10 = compound tag type
        tagToUuidIntMap(tag.m_128437_("Ages",       10), data.ages);
        tagToUuidIntMap(tag.m_128437_("LastDays",   10), data.lastDays);
        tagToUuidIntMap(tag.m_128437_("LastNotify", 10), data.lastNotify);
        return data;
    }

    // NBT helpers

    private static ListTag uuidIntMapToTag(Map<UUID, Integer> map) {
        ListTag list = new ListTag();
        map.forEach((uuid, value) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID",  uuid);
            entry.m_128405_("Value",  value);
            list.add(entry);
        });
        return list;
    }

    private static void tagToUuidIntMap(ListTag list, Map<UUID, Integer> out) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // A later entry with the same UUID overwrites an earlier one.
            out.put(entry.m_128342_("UUID"), entry.m_128451_("Value"));
        }
    }
}
