/*
 * Drives the structure-lift power for each player from key-4 edges and server ticks, keeping one
 * LiftState per player UUID in a static map. onKeyMaskUpdate only changes the phase. The work for
 * that phase (capturing blocks, spawning the StructureLiftEntity, placing it back or throwing it)
 * happens on the next call to tick, which must run each server tick for the player. An entry is
 * created on the player's first key-4 edge, and cleanUp later resets it to IDLE rather than
 * removing it. Arm and tier-sound packets go to the owning client through HeroNetwork channels.
 */
package org.soldevex.dreyse_heroes;

import dev.architectury.networking.NetworkManager;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityUtil;

import org.soldevex.dreyse_heroes.network.HeroNetwork;

/**
 * Server-side state machine for the structure-lift ability.
 *
 * Phase flow:
 *   IDLE
 *     key-4 rising edge  → CHARGING
 *   CHARGING
 *     key-4 falling edge → SPAWNING  (capture blocks, spawn entity)
 *                        → IDLE      (tier 0: nothing captured)
 *   SPAWNING
 *     → HOLDING
 *   HOLDING
 *     key-4 rising edge  → TAP_STARTED
 *   TAP_STARTED
 *     key-4 falling edge → PLACING
 *     held 10 ticks      → THROWING
 *   Reaching charge ticks 10, 30, 80 and 180 raises the tier and sends a tier sound to the client.
 */
public class StructureLiftSystem {

    // Charge ticks at which each tier is reached
    private static final int[] TIER_THRESHOLDS = {10, 30, 80, 180};
    /**
     * Cube edge length for each tier, indexed by tier - 1; tier 1 lifts 5×5×5 blocks and tier 4
     * lifts 40×40×40.
     */
    private static final int[] TIER_SIZES      = {5, 10, 20, 40};
    /**
     * In TAP_STARTED, holding key 4 for this many ticks turns the tap into a throw, while a
     * release before that places the structure instead.
     */
    private static final int THROW_CHARGE_TICKS = 10; // 0.5 s

    private enum Phase { IDLE, CHARGING, SPAWNING, HOLDING, TAP_STARTED, PLACING, THROWING }

    private static class LiftState {
        Phase phase = Phase.IDLE;
        int chargeTicks = 0;
        int currentTier = 0;
        int tapHoldTicks = 0;
        /**
         * Null until spawnStructure sets it, and null again after cleanUp.
         */
        UUID entityId = null;
    }

    private static final Map<UUID, LiftState> STATES = new HashMap<>();

    // ── Input handler ─────────────────────────────────────────────────────────

    public static void onKeyMaskUpdate(UUID playerId, int newMask, int risingEdges, int fallingEdges) {
        // Bit value 8 carries key 4, so edges of other keys are ignored, and a player with no
        // key-4 edge never gets a state entry.
        boolean key4Rise = (risingEdges & 8) != 0;
        boolean key4Fall = (fallingEdges & 8) != 0;
        if (!key4Rise && !key4Fall) return;

        LiftState state = STATES.computeIfAbsent(playerId, k -> new LiftState());

        switch (state.phase) {
            case IDLE -> {
                if (key4Rise) {
                    state.phase = Phase.CHARGING;
                    state.chargeTicks = 0;
                    state.currentTier = 0;
                }
            }
            case CHARGING -> {
                if (key4Fall) {
                    // A release before 10 charge ticks leaves the tier at 0, so nothing is
                    // captured and the phase returns straight to IDLE.
                    if (state.currentTier > 0) {
                        state.phase = Phase.SPAWNING;
                    } else {
                        state.phase = Phase.IDLE;
                    }
                }
            }
            case HOLDING -> {
                if (key4Rise) {
                    state.phase = Phase.TAP_STARTED;
                    state.tapHoldTicks = 0;
                }
            }
            case TAP_STARTED -> {
                if (key4Fall) {
                    state.phase = Phase.PLACING;
                }
            }
            // Key edges during SPAWNING, PLACING and THROWING are ignored, because each of those
            // phases finishes on the next tick.
            default -> {}
        }
    }

    // ── Per-tick logic ────────────────────────────────────────────────────────

    public static void tick(Player entityPlayer) {
        if (!(entityPlayer instanceof ServerPlayer player)) return;
        UUID id = player.m_20148_();
        LiftState state = STATES.get(id);
        if (state == null) return;

        // Verify ability still present
        if (!hasStructureLiftAbility(player)) {
            // If the ability is lost mid-lift, cancelLift runs and places a held structure back.
            if (state.phase != Phase.IDLE) cancelLift(player);
            return;
        }

        switch (state.phase) {
            case CHARGING -> {
                state.chargeTicks++;
                checkTierThresholds(player, state);
            }
            case SPAWNING -> spawnStructure(player, state);
            case HOLDING -> {
                // Verify entity still alive
                if (!entityExists(player, state)) {
                    // The entity can vanish on its own, for example when it places itself after
                    // failing to find its owner, so the client's arms are lowered and the state is
                    // reset.
                    sendLiftArms(player, false);
                    cleanUp(id);
                }
            }
            case TAP_STARTED -> {
                state.tapHoldTicks++;
                // Example: a tap begins at tapHoldTicks 0, and on the tenth tick the count reaches
                // 10 and the phase becomes THROWING, so the throw itself happens one tick later. A
                // release at tick 5 sets PLACING first.
                if (state.tapHoldTicks >= THROW_CHARGE_TICKS) {
                    state.phase = Phase.THROWING;
                }
            }
            case PLACING -> placeStructure(player, state);
            case THROWING -> throwStructure(player, state);
            default -> {}
        }
    }

    // ── Phase helpers ─────────────────────────────────────────────────────────

    private static void checkTierThresholds(ServerPlayer player, LiftState state) {
        for (int t = 0; t < TIER_THRESHOLDS.length; t++) {
            // Exact equality makes each threshold fire once: at 30 ticks the tier becomes 2 and
            // one sound is sent, and past 180 the tier stays at 4.
            if (state.chargeTicks == TIER_THRESHOLDS[t]) {
                state.currentTier = t + 1; // tiers 1–4
                playTierSound(player, state.currentTier);
            }
        }
    }

    private static void playTierSound(ServerPlayer player, int tier) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeInt(tier);
        NetworkManager.sendToPlayer(player, HeroNetwork.LIFT_SOUND, buf);
    }

    private static void spawnStructure(ServerPlayer player, LiftState state) {
        if (!(player.m_9236_() instanceof ServerLevel sl)) { cleanUp(player.m_20148_()); return; }

        int tier = state.currentTier;
        int size = TIER_SIZES[tier - 1];
        int half = size / 2;

        // Capture an N³ cube reaching down from the player's feet, centred horizontally
        BlockPos feet = player.m_20183_();
        // Example: tier 2 gives size 10 and half 5, so x and z run from the player's block minus 5
        // to plus 4, and y runs from 9 below up to the player's own block layer.
        BlockPos minPos = new BlockPos(feet.m_123341_() - half, feet.m_123342_() - (size - 1), feet.m_123343_() - half);

        StructureTemplate template = new StructureTemplate();
        // The template is captured before the loop below clears the cube, so it holds the original
        // blocks.
        template.m_163802_(sl, minPos, new Vec3i(size, size, size), false, null);

        // Remove the blocks from the world
        for (BlockPos pos : BlockPos.m_121940_(minPos,
            minPos.m_7918_(size - 1, size - 1, size - 1))) {
            // Every position in the cube is set to the default air state with flag 3, the same
            // flag the entity uses when it places the structure back.
            sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }

        // Spawn the entity
        StructureLiftEntity entity = new StructureLiftEntity(ModEntities.STRUCTURE_LIFT.get(), sl);
        entity.setOwnerUUID(player.m_20148_());
        entity.setTemplate(template, minPos, size);
        // Hover above the player's head, offset by half the structure size
        double entityY = player.m_20186_() + player.m_20206_() + 0.5 + (size / 2.0);
        entity.m_6034_(player.m_20185_(), entityY, player.m_20189_());
        sl.m_7967_(entity);
        // Stored so later ticks can find the entity by UUID in the player's level.
        state.entityId = entity.m_20148_();

        state.phase = Phase.HOLDING;
        sendLiftArms(player, true);
    }

    private static void placeStructure(ServerPlayer player, LiftState state) {
        StructureLiftEntity entity = findEntity(player, state);
        // If the entity is already gone nothing is placed, but the arms are still lowered and the
        // state is reset.
        if (entity != null) entity.placeStructure();
        sendLiftArms(player, false);
        cleanUp(player.m_20148_());
    }

    private static void throwStructure(ServerPlayer player, LiftState state) {
        StructureLiftEntity entity = findEntity(player, state);
        if (entity != null) entity.throwStructure(player.m_20154_());
        sendLiftArms(player, false);
        cleanUp(player.m_20148_());
    }

    private static boolean entityExists(ServerPlayer player, LiftState state) {
        if (state.entityId == null) return false;
        if (!(player.m_9236_() instanceof ServerLevel sl)) return false;
        return sl.m_8791_(state.entityId) instanceof StructureLiftEntity;
    }

    private static StructureLiftEntity findEntity(ServerPlayer player, LiftState state) {
        if (state.entityId == null) return null;
        if (!(player.m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(state.entityId);
        return (e instanceof StructureLiftEntity sle) ? sle : null;
    }

    /**
     * The entry is reset in place instead of being removed, so the map keeps one entry for every
     * player who has pressed key 4.
     */
    private static void cleanUp(UUID id) {
        LiftState s = STATES.get(id);
        if (s != null) {
            s.phase = Phase.IDLE;
            s.chargeTicks = 0;
            s.currentTier = 0;
            s.tapHoldTicks = 0;
            s.entityId = null;
        }
    }

    private static void sendLiftArms(ServerPlayer player, boolean raise) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeBoolean(raise);
        NetworkManager.sendToPlayer(player, HeroNetwork.LIFT_ARMS, buf);
    }

    public static boolean isLifting(UUID playerId) {
        LiftState s = STATES.get(playerId);
        if (s == null) return false;
        return s.phase == Phase.HOLDING || s.phase == Phase.TAP_STARTED;
    }

    /** Cancels the lift; a held structure is placed back. */
    public static void cancelLift(Player player) {
        if (!(player instanceof ServerPlayer sp)) return;
        UUID id = player.m_20148_();
        LiftState state = STATES.get(id);
        if (state == null) return;

        // Only these phases have a spawned entity to put back, and any other phase is just reset.
        if (state.phase == Phase.HOLDING || state.phase == Phase.TAP_STARTED) {
            placeStructure(sp, state);
        } else {
            cleanUp(id);
        }
    }

    private static boolean hasStructureLiftAbility(Player player) {
        for (AbilityInstance instance : AbilityUtil.getInstances(player)) {
            if (instance.getConfiguration().getAbility() instanceof StructureLiftAbility) {
                return true;
            }
        }
        return false;
    }
}
