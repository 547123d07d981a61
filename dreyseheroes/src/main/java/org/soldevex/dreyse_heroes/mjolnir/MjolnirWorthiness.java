package org.soldevex.dreyse_heroes.mjolnir;

import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.AbilityInstance;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.karma.KarmaHandler;
import org.jetbrains.annotations.Nullable;

/** Central worthiness rules for Mjolnir. */
public final class MjolnirWorthiness {

    private MjolnirWorthiness() {
    }

    /** Thor's power. */
    public static final ResourceLocation THOR_POWER = new ResourceLocation("dreyse_heroes", "thor");
    /** The power whose holder is always worthy. */
    public static final ResourceLocation ALWAYS_WORTHY_POWER = new ResourceLocation("dreyse_heroes", "akumadreyse");

    /** The deeds that prove worthiness: both are needed, or one together with Thor's power. */
    public static final List<ResourceLocation> WORTHY_ADVANCEMENTS = List.of(
            new ResourceLocation("minecraft", "end/kill_dragon"),
            new ResourceLocation("minecraft", "nether/summon_wither"));

    /**
     * Karma at or above this lets the player lift the hammer.
     */
    public static final int WORTHY_THRESHOLD = 500;
    /**
     * Karma at or below this gets the player smitten.
     */
    public static final int SMITE_THRESHOLD = -500;
    /** Minimum world ticks between consecutive smites on the same player. */
    private static final int SMITE_COOLDOWN = 60;
    /**
     * Kept in memory only: it starts empty on each server start and is shared by all levels.
     */
    private static final Map<UUID, Long> lastSmite = new HashMap<>();
    /** How often, in ticks, each player's inventory is swept for a Mjolnir they may not carry. */
    private static final int SWEEP_INTERVAL = 20;

    /** The "Rage Mode" ability on Thor's power. */
    private static final String RAGE_ABILITY = "rage mode";

    /** Whether {@code player} has the rage mode ability of Thor's power enabled. */
    public static boolean isRaging(Player player) {
        return PowerManager.getPowerHandler(player)
                .map(h -> h.getPowerHolders().get(THOR_POWER))
                .map(h -> h.getAbilities().get(RAGE_ABILITY))
                .map(AbilityInstance::isEnabled).orElse(false);
    }

    // --- Ownership (the bond) ---

    /**
     * Whether the player owns Mjolnir — the hammer names the player and its bond matches the
     * player's current bond.
     */
    public static boolean isOwner(Player player, ItemStack stack, MinecraftServer server) {
        UUID owner = MjolnirItem.getOwner(stack);
        UUID bond = MjolnirItem.getBond(stack);
        // The owner must name this player and the bond must match the saved one. A hammer from an
        // earlier bond stops counting even though it still names the player.
        if (owner == null || bond == null || !owner.equals(player.m_20148_())) {
            return false;
        }
        return bond.equals(MjolnirSavedData.get(server).getBond(player.m_20148_()));
    }

    /** The hammer's live owner if its bond is current, or {@code null} otherwise. */
    @Nullable
    public static UUID currentOwner(ItemStack stack, MinecraftServer server) {
        UUID owner = MjolnirItem.getOwner(stack);
        UUID bond = MjolnirItem.getBond(stack);
        if (owner == null || bond == null) {
            return null;
        }
        // Checked against the owner's saved bond, so this works when that player is offline.
        return bond.equals(MjolnirSavedData.get(server).getBond(owner)) ? owner : null;
    }

    // --- Deserving (lifting) ---

    /**
     * Whether Mjolnir will let this player lift it. Everyone may while the karma system is off;
     * otherwise the effect check, the always-worthy power, earned karma or proven deeds qualify.
     *
     * @param owner the hammer's owner; not consulted here.
     */
    public static boolean canLift(Player player, @Nullable UUID owner) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return true; // client side; the server re-checks
        // Mjolnir only discriminates while the karma system is on. With it off there is
        // nobody to deny, so the hammer is free to every player.
        if (!KarmaHandler.applies(player)) return true;
        if (player.m_21023_(MobEffects.f_19595_)) return true;

        if (hasPower(player, ALWAYS_WORTHY_POWER)) return true;
        // Karma is only read once the power check has failed.
        if (KarmaHandler.get(server, player.m_20148_(), "karma") >= WORTHY_THRESHOLD) return true;

        return provenByDeed(player);
    }

    /**
     * At least one worthy advancement is required. Holding all of them is enough on its own;
     * holding Thor's power lowers the bar to one.
     */
    private static boolean provenByDeed(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return false;

        // No deed at all, and the hammer is denied.
        long earned = WORTHY_ADVANCEMENTS.stream().filter(id -> hasAdvancement(serverPlayer, id)).count();
        if (earned == 0) return false;

        // Thor's power needs only one deed; everyone else must have them all.
        return earned == WORTHY_ADVANCEMENTS.size() || hasPower(serverPlayer, THOR_POWER);
    }

    private static boolean hasPower(Player player, ResourceLocation power) {
        return PowerManager.getPowerHandler(player)
                .map(handler -> handler.getPowerHolders().containsKey(power)).orElse(false);
    }

    private static boolean hasAdvancement(ServerPlayer player, ResourceLocation id) {
        MinecraftServer server = player.f_8924_;
        Advancement advancement = server.m_129889_().m_136041_(id);
        // An advancement id the server doesn't know counts as not earned.
        return advancement != null && player.m_8960_().m_135996_(advancement).m_8193_();
    }

    /** Smites a player whose karma has fallen to the smite threshold, at most once per cooldown window. */
    public static void smiteIfDamned(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (!KarmaHandler.applies(player)) return; // the karma system is off — nothing to be damned for
        if (KarmaHandler.get(serverPlayer, "karma") > SMITE_THRESHOLD) return;

        ServerLevel level = serverPlayer.m_284548_();
        // Rate-limit per player: expired entries are pruned, and a player still in the map is skipped.
        long now = level.m_46467_();
        // Entries older than the cooldown are pruned first, so a player still in the map was
        // smitten within the last 60 ticks.
        lastSmite.values().removeIf(t -> now - t > SMITE_COOLDOWN);
        // The smite time is recorded before the bolt is spawned, so a failed spawn still starts
        // the cooldown.
        if (lastSmite.putIfAbsent(serverPlayer.m_20148_(), now) != null) return;

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt == null) return;
        bolt.m_20219_(serverPlayer.m_20182_());
        level.m_7967_(bolt);
        serverPlayer.m_5661_(Component.m_237115_("message.dreyse_heroes.mjolnir_smitten"), true);
    }

    /** Hooks worthiness enforcement onto karma changes and a periodic player tick sweep. */
    public static void init() {
        // Live effects: worthiness is re-checked the moment the score moves…
        KarmaHandler.onChanged(MjolnirWorthiness::enforce);
        // …and swept periodically as a backstop for anything the score hook cannot see.
        TickEvent.PLAYER_POST.register(player -> {
            // Keyed to each player's own tick count, so players are swept at different ticks, each
            // once every 20 ticks.
            if (player instanceof ServerPlayer serverPlayer && serverPlayer.f_19797_ % SWEEP_INTERVAL == 0) {
                enforce(serverPlayer);
            }
        });
    }

    /** If {@code player} may not lift Mjolnir, every one in the inventory is planted on the spot. */
    public static void enforce(ServerPlayer player) {
        if (canLift(player, null)) return;

        var inventory = player.m_150109_();
        boolean taken = false;
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack carried = inventory.m_8020_(i);
            if (!carried.m_150930_(ModBlocks.MJOLNIR.get())) continue;

            // The slot is only cleared once planting succeeds, so a failed plant leaves the
            // hammer carried.
            if (MjolnirBlock.plant(player.m_9236_(), player.m_20183_(),
                    carried.m_41777_(), MjolnirItem.getOwner(carried), player.m_146908_())) {
                inventory.m_6836_(i, ItemStack.f_41583_);
                taken = true;
            }
        }
        if (taken) {
            // One message, however many hammers were taken.
            player.m_5661_(Component.m_237115_("message.dreyse_heroes.mjolnir_unworthy"), true);
        }
    }
}
