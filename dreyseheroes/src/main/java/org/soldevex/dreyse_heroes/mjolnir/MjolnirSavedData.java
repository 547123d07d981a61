/*
 * Keeps three per-player records in one world save: planted and stashed hammer spots keyed by
 * owner, and the current bond id keyed by player. Callers reach the single instance through get,
 * which loads it from the overworld's data storage or creates an empty one. Every setter, and
 * every clear that actually removes an entry, marks the data dirty so the game writes it out. Save
 * and load turn each map into a list of compound entries under fixed keys.
 */
package org.soldevex.dreyse_heroes.mjolnir;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * World-level Mjolnir records.
 *
 * <ul>
 *   <li><b>Planted spot</b> — where each owner's hammer is deposited.</li>
 *   <li><b>Stashed spot</b> — where each owner's hammer is stashed.</li>
 *   <li><b>Bond</b> — the live bond id for each player. A hammer's own bond must match this to
 *       be recognised, so issuing a new bond invalidates the old one.</li>
 * </ul>
 */
public class MjolnirSavedData extends SavedData {

    /**
     * Both lookup and save use this name, so changing it would leave existing records unread.
     */
    private static final String DATA_NAME = "dreyse_heroes_mjolnir";

    /** A block position, the dimension it lives in, and the saved item stack. */
    public record Spot(ResourceKey<Level> dimension, BlockPos pos, CompoundTag stack) {
    }

    /**
     * One spot per owner, so planting again replaces the previous record rather than adding
     * another.
     */
    private final Map<UUID, Spot> planted = new HashMap<>();
    private final Map<UUID, Spot> stashed = new HashMap<>();
    /**
     * Maps player to current bond id, and the ownership checks compare a hammer's stored bond
     * against this value.
     */
    private final Map<UUID, UUID> bonds = new HashMap<>();

    public static MjolnirSavedData get(MinecraftServer server) {
        // The overworld's storage is used whatever dimension the caller is in, so every dimension
        // shares one record set.
        return server.m_129783_().m_8895_().m_164861_(
                MjolnirSavedData::load, MjolnirSavedData::new, DATA_NAME);
    }

    // --- planted spots ---

    @Nullable
    public Spot getPlanted(UUID owner) {
        return planted.get(owner);
    }

    public void setPlanted(UUID owner, ResourceKey<Level> dimension, BlockPos pos, ItemStack stack) {
        // The stack is written into a fresh compound tag at call time, so later changes to the
        // live ItemStack do not alter the saved spot.
        planted.put(owner, new Spot(dimension, pos, stack.m_41739_(new CompoundTag())));
        m_77762_();
    }

    public void clearPlanted(UUID owner) {
        // The data is marked dirty only when an entry existed, so clearing an absent owner
        // triggers no save.
        if (planted.remove(owner) != null) {
            m_77762_();
        }
    }

    // --- stashed spots ---

    @Nullable
    public Spot getStashed(UUID owner) {
        return stashed.get(owner);
    }

    public void setStashed(UUID owner, ResourceKey<Level> dimension, BlockPos pos, ItemStack stack) {
        stashed.put(owner, new Spot(dimension, pos, stack.m_41739_(new CompoundTag())));
        m_77762_();
    }

    public void clearStashed(UUID owner) {
        if (stashed.remove(owner) != null) {
            m_77762_();
        }
    }

    // --- bonds ---

    @Nullable
    public UUID getBond(UUID player) {
        return bonds.get(player);
    }

    public void setBond(UUID player, UUID bondId) {
        // Overwriting the earlier id is what makes hammers carrying the old bond stop matching.
        bonds.put(player, bondId);
        m_77762_();
    }

    /** Clears a player's bond; planted and stashed spots are left as they are. */
    public void clearBond(UUID player) {
        if (bonds.remove(player) != null) {
            m_77762_();
        }
    }

    // --- persistence ---

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        saveSpots(tag, "Planted", planted);
        saveSpots(tag, "Stashed", stashed);
        ListTag bondList = new ListTag();
        bonds.forEach((player, bondId) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", player);
            entry.m_128362_("Bond", bondId);
            bondList.add(entry);
        });
        tag.m_128365_("Bonds", bondList);
        return tag;
    }

    /**
     * Each entry holds the owner UUID, the dimension as a location string such as
     * minecraft:the_nether, the position as a tag, and the saved stack tag.
     */
    private static void saveSpots(CompoundTag tag, String key, Map<UUID, Spot> spots) {
        ListTag list = new ListTag();
        spots.forEach((owner, spot) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("UUID", owner);
            entry.m_128359_("Dimension", spot.dimension().m_135782_().toString());
            entry.m_128365_("Pos", NbtUtils.m_129224_(spot.pos()));
            entry.m_128365_("Stack", spot.stack());
            list.add(entry);
        });
        tag.m_128365_(key, list);
    }

    public static MjolnirSavedData load(CompoundTag tag) {
        MjolnirSavedData data = new MjolnirSavedData();
        loadSpots(tag, "Planted", data.planted);
        loadSpots(tag, "Stashed", data.stashed);
        // 10 is the compound tag type id
        ListTag bondList = tag.m_128437_("Bonds", 10);
        // A missing Bonds list comes back as an empty list, so a save without bonds loads with
        // none.
        for (int i = 0; i < bondList.size(); i++) {
            CompoundTag entry = bondList.m_128728_(i);
            data.bonds.put(entry.m_128342_("UUID"), entry.m_128342_("Bond"));
        }
        return data;
    }

    private static void loadSpots(CompoundTag tag, String key, Map<UUID, Spot> into) {
        ListTag list = tag.m_128437_(key, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // The dimension key is rebuilt from the stored string alone, mirroring the string
            // written in saveSpots.
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(entry.m_128461_("Dimension")));
            into.put(entry.m_128342_("UUID"),
                    new Spot(dimension, NbtUtils.m_129239_(entry.m_128469_("Pos")), entry.m_128469_("Stack")));
        }
    }
}
