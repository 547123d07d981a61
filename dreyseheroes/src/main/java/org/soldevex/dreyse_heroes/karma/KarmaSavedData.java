/*
 * Persistent, world-wide karma store. It keeps a map from player UUID to track id to value, plus a
 * set of frozen players. Every write goes through set, which clamps to [MIN, MAX] and marks the
 * data dirty so it is saved. Saving writes a "Players" list and a "Frozen" list, and load reads
 * both back, clamping the values again.
 */
package org.soldevex.dreyse_heroes.karma;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Server-side karma storage, keyed by player UUID and track id. A track is just a
 * string id, so new tracks need no migration.
 */
public class KarmaSavedData extends SavedData {

    /**
     * Name under which this data is kept in the level's data storage.
     */
    private static final String DATA_NAME = "dreyse_heroes_karma";
    public static final int MIN = -1000;
    public static final int MAX = 1000;

    /**
     * A player's inner map is created on their first set and removed as a whole by clear.
     */
    private final Map<UUID, Map<String, Integer>> tracks = new HashMap<>();
    private final Set<UUID> frozen = new HashSet<>();

    /**
     * Fetches the stored instance under DATA_NAME. load is used when saved data exists, and the
     * no-argument constructor when it does not.
     */
    public static KarmaSavedData get(MinecraftServer server) {
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        return storage.m_164861_(KarmaSavedData::load, KarmaSavedData::new, DATA_NAME);
    }

    /**
     * An unknown player or an unknown track both read as 0.
     */
    public int get(UUID player, String track) {
        Map<String, Integer> owned = this.tracks.get(player);
        return owned == null ? 0 : owned.getOrDefault(track, 0);
    }

    /**
     * Clamps before storing and returns the clamped value. For example, set(…, 1500) stores and
     * returns 1000. The data is marked dirty even when the value does not change.
     */
    public int set(UUID player, String track, int value) {
        int clamped = Mth.m_14045_(value, MIN, MAX);
        this.tracks.computeIfAbsent(player, id -> new HashMap<>()).put(track, clamped);
        m_77762_();
        return clamped;
    }

    public int add(UUID player, String track, int delta) {
        // Adds the delta to the current value, then clamps through set. For example, 995 plus 10
        // gives 1005, which is stored as 1000.
        return set(player, track, get(player, track) + delta);
    }

    /** All of the player's tracks, read-only; shown by {@code /karma query}. */
    public Map<String, Integer> all(UUID player) {
        Map<String, Integer> owned = this.tracks.get(player);
        // An unknown player gets an empty map. A known player gets a read-only view, so later
        // changes to that player's tracks show through it.
        return owned == null ? Map.of() : Collections.unmodifiableMap(owned);
    }

    public void clear(UUID player) {
        // Marks dirty only when the player had stored tracks. The freeze flag is left untouched.
        if (this.tracks.remove(player) != null) m_77762_();
    }

    /**
     * A frozen player's karma is not moved by {@link KarmaHandler#award}; direct
     * changes still apply.
     */
    public boolean isFrozen(UUID player) {
        return this.frozen.contains(player);
    }

    public void setFrozen(UUID player, boolean value) {
        // add and remove report whether the set changed, so freezing an already frozen player does
        // not mark the data dirty.
        boolean changed = value ? this.frozen.add(player) : this.frozen.remove(player);
        if (changed) m_77762_();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        this.tracks.forEach((player, owned) -> {
            // Players with no track values are left out of the save.
            if (owned.isEmpty()) return;
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", player);
            CompoundTag values = new CompoundTag();
            // Each track becomes an int entry keyed by its track id.
            owned.forEach(values::m_128405_);
            entry.m_128365_("Tracks", values);
            list.add(entry);
        });
        tag.m_128365_("Players", list);

        ListTag frozenList = new ListTag();
        this.frozen.forEach(player -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", player);
            frozenList.add(entry);
        });
        tag.m_128365_("Frozen", frozenList);
        return tag;
    }

    public static KarmaSavedData load(CompoundTag tag) {
        KarmaSavedData data = new KarmaSavedData();
        ListTag list = tag.m_128437_("Players", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries without a UUID are skipped rather than failing the load.
            if (!entry.m_128403_("UUID")) continue;
            CompoundTag values = entry.m_128469_("Tracks");
            Map<String, Integer> owned = new HashMap<>();
            for (String track : values.m_128431_()) {
                // Values are clamped again on load, so an out-of-range saved value comes back
                // within bounds.
                owned.put(track, Mth.m_14045_(values.m_128451_(track), MIN, MAX));
            }
            // A player entry with no "Tracks" compound still gets an empty map.
            data.tracks.put(entry.m_128342_("UUID"), owned);
        }
        ListTag frozenList = tag.m_128437_("Frozen", 10);
        for (int i = 0; i < frozenList.size(); i++) {
            CompoundTag entry = frozenList.m_128728_(i);
            // Frozen entries without a UUID are skipped.
            if (entry.m_128403_("UUID")) data.frozen.add(entry.m_128342_("UUID"));
        }
        return data;
    }
}
