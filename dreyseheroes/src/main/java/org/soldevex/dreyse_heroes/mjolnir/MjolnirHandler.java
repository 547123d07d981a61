package org.soldevex.dreyse_heroes.mjolnir;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.ModEntities;
import org.soldevex.dreyse_heroes.ModSounds;
import org.jetbrains.annotations.Nullable;

/**
 * Server-side handling of where Mjolnir is: airborne, dropped as an item, planted as a block, or
 * stashed in a container — and the recall that brings it back. Stateless; reads and writes
 * {@link MjolnirSavedData}.
 *
 * <p>Planted and stashed hammers are tracked by position. Untracked hammers are only found by the
 * recall if they sit near the player in loaded chunks.
 */
public final class MjolnirHandler {

    /**
     * Length in blocks of the view ray used to aim where a thrown hammer is planted.
     */
    private static final double PLANT_REACH = 4.5D;
    /** Chunk radius searched for containers holding the hammer. */
    private static final int SEARCH_CHUNK_RADIUS = 8;
    /** Chunk radius within which a returning hammer starts at its home block; further out, at an edge. */
    private static final int NEARBY_CHUNK_RADIUS = 2;
    /** Half-width of the square around the player on whose edge a summoned hammer appears. */
    private static final double FAKE_SPAWN_RADIUS = 150D;

    private MjolnirHandler() {}

    // ---------------------------------------------------------------------------------------
    // Planting — where a dropped hammer goes
    // ---------------------------------------------------------------------------------------

    /**
     * Plants a loose Mjolnir item as a block: where its thrower is aiming, or where the item lies if
     * no thrower is found. The block faces the thrower's yaw, or a random one. The item is discarded
     * once planting succeeds. Other items are ignored.
     */
    public static void plantLooseItem(ItemEntity item) {
        // Non-Mjolnir items return here untouched, so this is safe to call for every item entity.
        ItemStack stack = item.m_32055_();
        if (!stack.m_150930_(ModBlocks.MJOLNIR.get())) return;
        Level level = item.m_9236_();
        UUID owner = MjolnirItem.getOwner(stack);
        Player dropper = findDropper(item);
        // Without a thrower in this level, the hammer plants where the item lies.
        BlockPos where = dropper != null ? aimedPlantPos(level, dropper) : item.m_20183_();
        float yaw = dropper != null
                ? dropper.m_146908_()
                : level.f_46441_.m_188501_() * 360F;
        // The item is removed only after planting succeeds; if planting fails it stays a loose
        // item.
        if (MjolnirBlock.plant(level, where, stack, owner, yaw)) {
            item.m_146870_();
        }
    }

    /** The player who threw the item, read from its saved {@code Thrower} tag, or null. */
    @Nullable
    private static Player findDropper(ItemEntity item) {
        // The thrower is only readable from the saved data, so the whole entity is written into a
        // fresh tag to read it.
        CompoundTag tag = new CompoundTag();
        item.m_20240_(tag);
        // Null when the tag has no thrower or that player can't be found in this level.
        return tag.m_128403_("Thrower")
                ? item.m_9236_().m_46003_(tag.m_128342_("Thrower"))
                : null;
    }

    /**
     * The block position to plant a thrown hammer at, from the thrower's aim: the block in front of
     * the face the view ray hits within {@link #PLANT_REACH}, or the block at the end of the ray if
     * it hits nothing.
     */
    private static BlockPos aimedPlantPos(Level level, Player player) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(PLANT_REACH));
        // Fluids are ignored, so the ray aims through water and lava at the block behind.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                        eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // A hit plants in the block against the struck face, not inside the struck block. A miss
        // plants at the ray's end, 4.5 blocks from the eye.
        return hit.m_6662_() == HitResult.Type.MISS
                ? BlockPos.m_274446_(end)
                : hit.m_82425_().m_121945_(hit.m_82434_());
    }

    // ---------------------------------------------------------------------------------------
    // Airborne control
    // ---------------------------------------------------------------------------------------

    /** Passes a distance adjustment of {@code notches} to the player's airborne hammer, if any. */
    public static void adjustDistance(ServerPlayer player, double notches) {
        MjolnirEntity airborne = findAirborne((ServerLevel) player.m_9236_(), player.m_20148_());
        if (airborne != null) {
            airborne.adjustDistance(notches);
        }
    }

    /** Sends the player's airborne hammer back to them, if any. */
    public static void returnAirborne(ServerPlayer player) {
        MjolnirEntity airborne = findAirborne((ServerLevel) player.m_9236_(), player.m_20148_());
        if (airborne != null) {
            airborne.beginReturn();
        }
    }

    /** Resumes the player's control of their airborne hammer, if any. */
    public static void resumeAirborne(ServerPlayer player) {
        MjolnirEntity airborne = findAirborne((ServerLevel) player.m_9236_(), player.m_20148_());
        if (airborne != null) {
            airborne.resumeControl();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Recall — bring the hammer back, or toggle the bond
    // ---------------------------------------------------------------------------------------

    /**
     * Crouching with a hammer in hand toggles the bond instead ({@link #tryToggleBond}). Otherwise,
     * if the player is worthy: their airborne hammer returns; failing that, a hammer entity they own
     * but someone else flies is taken over; then the tracked planted hammer, then the tracked stashed
     * one, and finally the first one found nearby. An unworthy player gets a message.
     */
    public static void recall(ServerPlayer player) {
        // Bond toggling comes before the worthiness check, so it runs for unworthy players too. It
        // runs only while crouching with a hammer in hand; otherwise the normal recall follows.
        if (player.m_6144_() && tryToggleBond(player)) return;
        if (!MjolnirWorthiness.canLift(player, null)) {
            player.m_5661_(
                    Component.m_237115_("message.dreyse_heroes.mjolnir_not_worthy"), true);
            return;
        }
        ServerLevel level = (ServerLevel) player.m_9236_();
        UUID uuid = player.m_20148_();
        MjolnirEntity airborne = findAirborne(level, uuid);
        if (airborne != null) {
            airborne.beginReturn();
            return;
        }
        // Each step returns once it has handled the recall, so the order is the priority order. A
        // step that finds nothing falls through to the next.
        if (snatchBonded(level, player)) return;
        if (recallPlanted(player, uuid)) return;
        if (recallStashedTracked(player, uuid)) return;
        // Also reached when a tracked stash no longer holds the hammer, so a moved hammer is still
        // found nearby.
        recallStashed(level, player, uuid);
    }

    /**
     * For the first hand holding a hammer: the player's own hammer is disowned, another owner's
     * hammer gets a refusal message, an unowned hammer is bonded to the player. Returns true once a
     * hand was handled.
     */
    private static boolean tryToggleBond(ServerPlayer player) {
        // Only the first hand holding a hammer counts; the main hand is checked before the off
        // hand.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (!stack.m_150930_(ModBlocks.MJOLNIR.get())) continue;
            // A stale bond counts as no owner, so a hammer from an earlier bond can be bonded
            // again.
            UUID currentOwner = MjolnirWorthiness.currentOwner(stack, player.f_8924_);
            if (player.m_20148_().equals(currentOwner)) {
                disown(player, stack);
            } else if (currentOwner != null) {
                player.m_5661_(
                        Component.m_237115_("message.dreyse_heroes.mjolnir_already_bonded"), true);
            } else {
                bond(player, stack);
            }
            // True even after a refusal, so the crouching recall never goes on to a normal recall.
            return true;
        }
        return false;
    }

    /**
     * Bonds the held, unowned hammer to the player with a fresh bond id. One bond at a time: the
     * player's tracked previous hammer is stripped of ownership first.
     */
    private static void bond(ServerPlayer player, ItemStack stack) {
        UUID uuid = player.m_20148_();
        // The old hammers are stripped before the new bond id replaces the saved one. Any other
        // hammer still carrying the old bond then fails the ownership check.
        stripOldHammer(player, uuid);
        UUID bondId = UUID.randomUUID();
        MjolnirItem.bond(stack, player, bondId);
        MjolnirSavedData.get(player.f_8924_).setBond(uuid, bondId);
        feedback(player, "message.dreyse_heroes.mjolnir_bonded", 1.4F);
    }

    /**
     * Removes the player's ownership from their tracked planted and stashed hammers, if they are still
     * where they were recorded, and forgets both spots.
     */
    private static void stripOldHammer(ServerPlayer player, UUID uuid) {
        MjolnirSavedData saved = MjolnirSavedData.get(player.f_8924_);

        MjolnirSavedData.Spot planted = saved.getPlanted(uuid);
        if (planted != null) {
            ServerLevel level = player.f_8924_.m_129880_(planted.dimension());
            // Only edited when the level is available and the block there is still a Mjolnir owned
            // by this player.
            if (level != null
                    && level.m_7702_(planted.pos())
                            instanceof MjolnirBlockEntity hammer
                    && uuid.equals(hammer.getOwner())) {
                ItemStack stripped = hammer.getStack();
                MjolnirItem.disown(stripped);
                hammer.setStack(stripped);
                hammer.setOwner(null);
            }
            // The spot is forgotten whether or not the hammer was still there.
            saved.clearPlanted(uuid);
        }

        MjolnirSavedData.Spot stashedSpot = saved.getStashed(uuid);
        if (stashedSpot != null) {
            ServerLevel level = player.f_8924_.m_129880_(stashedSpot.dimension());
            if (level != null
                    && level.m_7702_(stashedSpot.pos())
                            instanceof Container container) {
                for (int slot = 0; slot < container.m_6643_(); slot++) {
                    ItemStack stack = container.m_8020_(slot);
                    if (stack.m_150930_(ModBlocks.MJOLNIR.get())
                            && uuid.equals(MjolnirItem.getOwner(stack))) {
                        MjolnirItem.disown(stack);
                        container.m_6596_();
                        // Only the first matching stack in the container is disowned.
                        break;
                    }
                }
            }
            saved.clearStashed(uuid);
        }
    }

    /**
     * Removes the player's ownership from the held hammer; if its bond is the player's saved one, the
     * saved bond and planted spot are cleared too.
     */
    private static void disown(ServerPlayer player, ItemStack stack) {
        MjolnirSavedData saved = MjolnirSavedData.get(player.f_8924_);
        UUID bond = MjolnirItem.getBond(stack);
        // A held hammer with an outdated bond is disowned without touching the saved bond or
        // spots.
        if (bond != null && bond.equals(saved.getBond(player.m_20148_()))) {
            saved.clearBond(player.m_20148_());
            saved.clearPlanted(player.m_20148_());
        }
        MjolnirItem.disown(stack);
        feedback(player, "message.dreyse_heroes.mjolnir_disowned", 0.8F);
    }

    /** Plays the catch sound at the player and shows {@code key} on their action bar. */
    private static void feedback(ServerPlayer player, String key, float pitch) {
        player.m_9236_()
                .m_5594_(null, player.m_20183_(), ModSounds.MJOLNIR_CATCH.get(), SoundSource.PLAYERS, 1F, pitch);
        player.m_5661_(Component.m_237115_(key), true);
    }

    /**
     * A hammer entity in this level that another entity is flying but the player owns is taken over:
     * it becomes the player's, is marked summoned and returns to them. Only searches the player's
     * level.
     */
    private static boolean snatchBonded(ServerLevel level, ServerPlayer player) {
        // Hammers this player already flies are left out; findAirborne has already handled those.
        List<? extends MjolnirEntity> found = level.m_143280_(
                EntityTypeTest.m_156916_(MjolnirEntity.class),
                hammer -> !player.m_20148_().equals(hammer.getOwnerUUID())
                        && MjolnirWorthiness.isOwner(player, hammer.getStack(), player.f_8924_));
        if (found.isEmpty()) return false;
        MjolnirEntity hammer = found.get(0);
        hammer.setOwnerUUID(player.m_20148_());
        hammer.markSummoned();
        hammer.beginReturn();
        return true;
    }

    /**
     * Recalls the player's tracked planted hammer if they own the recorded stack: the spot is
     * forgotten, the block removed, and a returning hammer launched ({@link #beginReturnFrom}).
     */
    private static boolean recallPlanted(ServerPlayer player, UUID uuid) {
        MjolnirSavedData saved = MjolnirSavedData.get(player.f_8924_);
        MjolnirSavedData.Spot spot = saved.getPlanted(uuid);
        if (spot == null) return false;
        ItemStack stack = ItemStack.m_41712_(spot.stack());
        if (!MjolnirWorthiness.isOwner(player, stack, player.f_8924_)) return false;
        // The spot is forgotten before the block is removed or the hammer launched.
        saved.clearPlanted(uuid);
        ServerLevel homeLevel = player.f_8924_.m_129880_(spot.dimension());
        // Without its home level, the hammer still returns from the recorded stack.
        if (homeLevel != null) clearPlantedBlock(homeLevel, spot.pos(), uuid);
        beginReturnFrom(player, spot.dimension(), spot.pos(), stack);
        return true;
    }

    /** Removes the planted block if a Mjolnir block entity is still at {@code pos}. */
    private static void clearPlantedBlock(ServerLevel level, BlockPos pos, UUID owner) {
        if (level.m_7702_(pos) instanceof MjolnirBlockEntity) {
            MjolnirBlock.clear(level, pos, owner);
        }
    }

    /**
     * Launches a returning hammer from a tracked spot: in another dimension it starts at the edge of
     * the square around the player in their look direction; in the same dimension it starts at the
     * spot if that is within {@link #NEARBY_CHUNK_RADIUS} chunks, otherwise at the edge toward it.
     */
    private static void beginReturnFrom(
            ServerPlayer player, ResourceKey<Level> homeDimension, BlockPos homePos, ItemStack stack) {
        ServerLevel here = (ServerLevel) player.m_9236_();
        // In another dimension the home position means nothing here, so the hammer starts in the
        // look direction instead.
        if (!here.m_46472_().equals(homeDimension)) {
            Vec3 look = player.m_20154_();
            launchReturn(here, edgeOfSpawnSquare(player, look.f_82479_, look.f_82481_), stack, player);
            return;
        }
        ChunkPos playerChunk = player.m_146902_();
        ChunkPos homeChunk = new ChunkPos(homePos);
        // Chunk distance is the larger of the x and z gaps. Player chunk (0,0) and home (2,-1)
        // give 2, so the hammer starts at the block. Home (3,0) gives 3, so it starts at the edge.
        int chunkDistance = Math.max(Math.abs(playerChunk.f_45578_ - homeChunk.f_45578_),
                Math.abs(playerChunk.f_45579_ - homeChunk.f_45579_));
        if (chunkDistance <= NEARBY_CHUNK_RADIUS) {
            launchReturn(here, Vec3.m_82512_(homePos), stack, player); // close enough to start at the block
        } else {
            // Home is far away: start at the edge of the square toward it.
            launchReturn(here,
                    edgeOfSpawnSquare(player, homePos.m_123341_() - player.m_20185_(), homePos.m_123343_() - player.m_20189_()),
                    stack, player);
        }
    }

    /**
     * The point in direction {@code (dx, dz)} from the player on the edge of the square
     * {@link #FAKE_SPAWN_RADIUS} out on each side, at the player's eye height.
     */
    static Vec3 edgeOfSpawnSquare(ServerPlayer player, double dx, double dz) {
        double len = Math.sqrt(dx * dx + dz * dz);
        // A near-zero heading can't be normalised; north is used instead of dividing by almost
        // zero.
        if (len < 1.0E-6D) {
            dx = 0D;
            dz = -1D; // no heading: default to north
            len = 1D;
        }
        dx /= len;
        dz /= len;
        // Distance along the heading to the nearer edge of the square.
        double t = Math.min(
                distanceToEdge(player.m_20185_(), dx, player.m_20185_() - FAKE_SPAWN_RADIUS, player.m_20185_() + FAKE_SPAWN_RADIUS),
                distanceToEdge(player.m_20189_(), dz, player.m_20189_() - FAKE_SPAWN_RADIUS, player.m_20189_() + FAKE_SPAWN_RADIUS));
        return new Vec3(
                player.m_20185_() + dx * t, player.m_146892_().f_82480_, player.m_20189_() + dz * t);
    }

    private static double distanceToEdge(double origin, double delta, double lowEdge, double highEdge) {
        // Example: origin 10, delta -0.5, edges -140 and 160 give (-140 - 10) / -0.5 = 300.
        // Components within 1e-6 of zero count as no movement, so they never yield a huge
        // distance.
        if (delta > 1.0E-6D) return (highEdge - origin) / delta;
        if (delta < -1.0E-6D) return (lowEdge - origin) / delta;
        // Infinity lets the caller's min pick the other axis.
        return Double.POSITIVE_INFINITY; // no movement along this axis
    }

    /** Spawns a summoned hammer carrying {@code stack} at {@code pos}, already returning to {@code player}. */
    static void launchReturn(ServerLevel level, Vec3 pos, ItemStack stack, ServerPlayer player) {
        // The entity is fully set up (owner, stack, summoned, returning) before it joins the
        // level.
        MjolnirEntity hammer = new MjolnirEntity(ModEntities.MJOLNIR.get(), level);
        hammer.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        hammer.setOwnerUUID(player.m_20148_());
        hammer.setStack(stack);
        hammer.markSummoned();
        hammer.beginReturn();
        level.m_7967_(hammer);
    }

    /**
     * Replaces a hammer whose owner is in another dimension with a returning copy in the owner's
     * level, starting at the edge in the owner's look direction.
     */
    static void chaseAcrossDimensions(MjolnirEntity hammer, ServerPlayer owner) {
        ServerLevel destination = (ServerLevel) owner.m_9236_();
        Vec3 look = owner.m_20154_();
        Vec3 arrival = edgeOfSpawnSquare(owner, look.f_82479_, look.f_82481_);
        // The stack is copied, so the new hammer does not share it with the entity discarded next.
        launchReturn(destination, arrival, hammer.getStack().m_41777_(), owner);
        hammer.m_146870_();
    }

    /**
     * Recalls the player's tracked stashed hammer if they own the recorded stack: the spot is
     * forgotten, the hammer taken out of the container if its level is available, and a returning
     * hammer launched ({@link #beginReturnFrom}) unless that container no longer held it.
     */
    private static boolean recallStashedTracked(ServerPlayer player, UUID uuid) {
        MjolnirSavedData saved = MjolnirSavedData.get(player.f_8924_);
        MjolnirSavedData.Spot spot = saved.getStashed(uuid);
        if (spot == null) return false;
        ItemStack stack = ItemStack.m_41712_(spot.stack());
        if (!MjolnirWorthiness.isOwner(player, stack, player.f_8924_)) return false;
        saved.clearStashed(uuid);
        ServerLevel homeLevel = player.f_8924_.m_129880_(spot.dimension());
        // A container that no longer holds the hammer fails this recall. The spot is already
        // forgotten, so the caller moves on to the nearby search.
        if (homeLevel != null && !clearStashedSlot(homeLevel, spot.pos(), player)) return false;
        beginReturnFrom(player, spot.dimension(), spot.pos(), stack);
        return true;
    }

    /** Removes the player's hammer from the container at {@code pos}, if there is one; true if it was there. */
    private static boolean clearStashedSlot(ServerLevel level, BlockPos pos, ServerPlayer player) {
        return level.m_7702_(pos) instanceof Container container && takeHammer(container, player) != null;
    }

    /**
     * The fallback when nothing is tracked: takes the first of the player's hammers found on nearby
     * entities, then in containers in loaded chunks around the player, and launches it back.
     */
    private static void recallStashed(ServerLevel level, ServerPlayer player, UUID uuid) {
        // The box extends 128 blocks on every side of the player's bounding box.
        double reach = 128D;
        AABB box = player.m_20191_().m_82400_(reach);
        // Entities within reach: players, container entities, equipment
        for (Entity entity : level.m_6249_((Entity) null, box, e -> e != player)) {
            ItemStack stack = takeFrom(entity, player);
            if (stack != null) {
                // The hammer starts halfway up the entity that held it.
                launchReturn(level, entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0), stack, player);
                return;
            }
        }
        // Block entity containers in loaded chunks around the player
        ChunkPos centre = player.m_146902_();
        for (int dx = -SEARCH_CHUNK_RADIUS; dx <= SEARCH_CHUNK_RADIUS; dx++) {
            for (int dz = -SEARCH_CHUNK_RADIUS; dz <= SEARCH_CHUNK_RADIUS; dz++) {
                // Only chunks that are already loaded are searched; unloaded ones are never loaded
                // for this. The radius of 8 covers 17 by 17 = 289 chunks.
                if (!(level.m_6522_(centre.f_45578_ + dx, centre.f_45579_ + dz, ChunkStatus.f_62326_, false)
                        instanceof LevelChunk chunk)) {
                    continue;
                }
                for (BlockEntity blockEntity : chunk.m_62954_().values()) {
                    if (blockEntity instanceof Container container) {
                        ItemStack stack = takeHammer(container, player);
                        if (stack != null) {
                            launchReturn(level, Vec3.m_82512_(blockEntity.m_58899_()), stack, player);
                            return;
                        }
                    }
                }
            }
        }
    }

    /** Takes the requester's hammer from this entity's inventory or equipment, or null. */
    @Nullable
    private static ItemStack takeFrom(Entity entity, ServerPlayer requester) {
        // Players are matched before LivingEntity, so their whole inventory is searched, not just
        // equipment slots.
        if (entity instanceof Player holder) {
            return takeHammer(holder.m_150109_(), requester);
        }
        if (entity instanceof Container container) {
            return takeHammer(container, requester);
        }
        if (entity instanceof LivingEntity living) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                ItemStack stack = living.m_6844_(slot);
                if (isRecallable(stack, requester)) {
                    // The slot is emptied and the original stack is handed back.
                    living.m_8061_(slot, ItemStack.f_41583_);
                    return stack;
                }
            }
        }
        return null;
    }

    /** Removes the first of the requester's hammers out of {@code container}, or null. */
    @Nullable
    private static ItemStack takeHammer(Container container, ServerPlayer requester) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (isRecallable(stack, requester)) {
                // The stack that was in the slot is returned after the slot is emptied, and the
                // container is flagged as changed.
                container.m_6836_(slot, ItemStack.f_41583_);
                container.m_6596_();
                return stack;
            }
        }
        return null;
    }

    /** Whether a stack is a Mjolnir that {@link MjolnirWorthiness} counts as the requester's. */
    private static boolean isRecallable(ItemStack stack, ServerPlayer requester) {
        return stack.m_150930_(ModBlocks.MJOLNIR.get())
                && MjolnirWorthiness.isOwner(requester, stack, requester.f_8924_);
    }

    /** The first hammer entity in {@code level} owned by {@code owner}, or null. */
    @Nullable
    private static MjolnirEntity findAirborne(ServerLevel level, UUID owner) {
        List<? extends MjolnirEntity> found = level.m_143280_(
                EntityTypeTest.m_156916_(MjolnirEntity.class),
                hammer -> owner.equals(hammer.getOwnerUUID()));
        // With several matches, the first in the level's entity order wins.
        return found.isEmpty() ? null : found.get(0);
    }
}
