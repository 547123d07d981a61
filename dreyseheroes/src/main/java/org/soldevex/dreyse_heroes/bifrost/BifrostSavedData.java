/*
 * Keeps named Bifrost anchors, each a dimension plus a block position, in the overworld's data
 * storage so they survive restarts. Lookups, replacements and removals go through one map keyed
 * case-insensitively. Any change that alters the map marks the data dirty, so the next save writes
 * the whole map as a list of name, dimension and position entries. Loading rebuilds the map from
 * that list.
 */
package org.soldevex.dreyse_heroes.bifrost;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Persisted Bifrost anchors, stored in the overworld's data storage.
 *
 * <p>Anchor names are case-insensitive.
 */
public class BifrostSavedData extends SavedData {

    private static final String DATA_NAME = "dreyse_heroes_bifrost";

    /** An anchor's place: dimension plus block position. */
    public record Anchor(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * Keys compare without case, so "Home" and "home" are one entry; a put with a different case
     * replaces the value but keeps the first stored spelling.
     */
    private final Map<String, Anchor> anchors = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public static BifrostSavedData get(MinecraftServer server) {
        // The first call loads from storage under DATA_NAME or creates an empty instance; later
        // calls get that same instance.
        return server.m_129783_().m_8895_().m_164861_(
                BifrostSavedData::load, BifrostSavedData::new, DATA_NAME);
    }

    @Nullable
    public Anchor get(String name) {
        return anchors.get(name);
    }

    /** Every anchor, as a read-only view. */
    public Map<String, Anchor> all() {
        return Collections.unmodifiableMap(anchors);
    }

    /** Binds a name to the spot; returns the anchor it replaced, if any. */
    @Nullable
    public Anchor set(String name, ResourceKey<Level> dimension, BlockPos pos) {
        Anchor previous = anchors.put(name, new Anchor(dimension, pos));
        // Marking dirty is what gets the change written on the next save; without it the edit is
        // lost on restart.
        m_77762_();
        return previous;
    }

    public boolean remove(String name) {
        if (anchors.remove(name) != null) {
            m_77762_();
            return true;
        }
        return false;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // The map is sorted, so entries are written in case-insensitive name order.
        anchors.forEach((name, anchor) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Name", name);
            entry.m_128359_("Dimension", anchor.dimension().m_135782_().toString());
            entry.m_128365_("Pos", NbtUtils.m_129224_(anchor.pos()));
            list.add(entry);
        });
        tag.m_128365_("Anchors", list);
        return tag;
    }

    public static BifrostSavedData load(CompoundTag tag) {
        BifrostSavedData data = new BifrostSavedData();
        // 10: compound tag type
        ListTag list = tag.m_128437_("Anchors", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("Dimension"));
            // An entry whose dimension string does not parse is skipped, and so it is not written
            // again on the next save.
            if (id == null) {
                continue;
            }
            // Names differing only in case collapse into one entry, and the later one in the list
            // wins.
            data.anchors.put(
                    entry.m_128461_("Name"),
                    new Anchor(
                            ResourceKey.m_135785_(Registries.f_256858_, id),
                            NbtUtils.m_129239_(entry.m_128469_("Pos"))));
        }
        return data;
    }
}
