/*
 * Holds per-player A.E.O.N. dialogue state, keyed by player UUID, in one SavedData instance stored
 * under a fixed name in the overworld's data storage. AeonDialogueAbility reaches it through get
 * and then uses the getter and setter pairs. Each setter marks the data dirty only when a value
 * actually changes, which queues it for the game's next save. m_7176_ writes each map as a list of
 * UUID-tagged compounds and load rebuilds the maps from those lists, so both must keep the same
 * list names and entry keys.
 */
package org.soldevex.dreyse_heroes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent per-player state for A.E.O.N.'s dialogue system.
 * Tracks commented advancements, look-ahead scheduling, and daily joke delivery.
 * Stored with the overworld's saved data.
 */
public class AeonSavedData extends SavedData {

    /**
     * The save file is found by this name, so changing it leaves earlier saved state unread.
     */
    private static final String DATA_NAME = "dreyse_heroes_aeon";

    /** Advancement IDs this player has already received commentary on. */
    private final Map<UUID, Set<String>> commentedAdvancements = new HashMap<>();

    /** Player tick count at which look-ahead comments are allowed to fire. */
    private final Map<UUID, Integer> nextLookTick = new HashMap<>();

    /** The in-game day number on which the daily joke was last delivered. */
    private final Map<UUID, Integer> lastJokeDay = new HashMap<>();

    private final Map<UUID, Boolean> silenced = new HashMap<>();

    // -----------------------------------------------------------------------
    // Factory / accessor
    // -----------------------------------------------------------------------

    public static AeonSavedData get(MinecraftServer server) {
        // Loads the data from the overworld's storage on first use, or creates an empty instance
        // when no save exists, and returns the cached instance after that.
        return server.m_129783_().m_8895_()
                .m_164861_(AeonSavedData::load, AeonSavedData::new, DATA_NAME);
    }

    // -----------------------------------------------------------------------
    // Advancement tracking
    // -----------------------------------------------------------------------

    public boolean hasCommented(UUID uuid, String advKey) {
        // An unknown player reads as an empty set, so nothing counts as commented and no map entry
        // is created.
        return commentedAdvancements.getOrDefault(uuid, Set.of()).contains(advKey);
    }

    public void markCommented(UUID uuid, String advKey) {
        commentedAdvancements.computeIfAbsent(uuid, k -> new HashSet<>()).add(advKey);
        // Marks the data dirty so the new key is written on the next save.
        m_77762_();
    }

    // -----------------------------------------------------------------------
    // Look-ahead scheduling
    // -----------------------------------------------------------------------

    public int getNextLookTick(UUID uuid) {
        // The default of 0 means a player with no entry is due at the first gated tick.
        return nextLookTick.getOrDefault(uuid, 0);
    }

    public void setNextLookTick(UUID uuid, int tick) {
        // An equal value leaves the map and the dirty flag untouched, so rescheduling to the same
        // tick causes no save.
        if (Integer.valueOf(tick).equals(nextLookTick.get(uuid))) return;
        nextLookTick.put(uuid, tick);
        m_77762_();
    }

    // -----------------------------------------------------------------------
    // Daily joke scheduling
    // -----------------------------------------------------------------------

    public int getLastJokeDay(UUID uuid) {
        // -1 stands for never, so day 0 still counts as a new day.
        return lastJokeDay.getOrDefault(uuid, -1);
    }

    public void setLastJokeDay(UUID uuid, int day) {
        // Same guard as setNextLookTick: an unchanged day skips the write and the dirty mark.
        if (lastJokeDay.getOrDefault(uuid, -1) == day) return;
        lastJokeDay.put(uuid, day);
        m_77762_();
    }

    // -----------------------------------------------------------------------
    // NBT serialisation
    // -----------------------------------------------------------------------

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag advList = new ListTag();
        commentedAdvancements.forEach((uuid, keys) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", uuid);
            ListTag keyList = new ListTag();
            // Each advancement key becomes a string tag in the player's Keys list.
            keys.forEach(k -> keyList.add(StringTag.m_129297_(k)));
            entry.m_128365_("Keys", keyList);
            advList.add(entry);
        });
        tag.m_128365_("CommentedAdvancements", advList);

        ListTag lookList = new ListTag();
        nextLookTick.forEach((uuid, tick) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", uuid);
            entry.m_128405_("Tick", tick);
            lookList.add(entry);
        });
        tag.m_128365_("NextLookTicks", lookList);

        ListTag jokeList = new ListTag();
        lastJokeDay.forEach((uuid, day) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", uuid);
            entry.m_128405_("Day", day);
            jokeList.add(entry);
        });
        tag.m_128365_("LastJokeDays", jokeList);

        return tag;
    }

    public static AeonSavedData load(CompoundTag tag) {
        AeonSavedData data = new AeonSavedData();

        // Type 10 requests compound entries; an absent or differently typed list comes back empty,
        // so a save without this list loads with an empty map.
        ListTag advList = tag.m_128437_("CommentedAdvancements", 10);
        for (int i = 0; i < advList.size(); i++) {
            CompoundTag entry = advList.m_128728_(i);
            UUID uuid = entry.m_128342_("UUID");
            Set<String> keys = new HashSet<>();
            // Type 8 requests string entries, which matches the string tags written for Keys.
            ListTag keyList = entry.m_128437_("Keys", 8);
            for (int j = 0; j < keyList.size(); j++) keys.add(keyList.m_128778_(j));
            data.commentedAdvancements.put(uuid, keys);
        }

        ListTag lookList = tag.m_128437_("NextLookTicks", 10);
        for (int i = 0; i < lookList.size(); i++) {
            CompoundTag entry = lookList.m_128728_(i);
            // Keys read here must match the UUID and Tick names written by m_7176_.
            data.nextLookTick.put(entry.m_128342_("UUID"), entry.m_128451_("Tick"));
        }

        ListTag jokeList = tag.m_128437_("LastJokeDays", 10);
        for (int i = 0; i < jokeList.size(); i++) {
            CompoundTag entry = jokeList.m_128728_(i);
            data.lastJokeDay.put(entry.m_128342_("UUID"), entry.m_128451_("Day"));
        }

        return data;
    }
}
