package org.soldevex.dreyse_heroes.karma;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.SnowGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

/**
 * Entry point for reading and changing karma. World events go through {@link #award},
 * which honours the creative/spectator and freeze exemptions; {@link #adjust} and
 * {@link #set} change values directly.
 */
public final class KarmaHandler { private KarmaHandler() {}

    public static final int HOSTILE_KILL = 1;
    public static final int ANIMAL_KILL = -2;
    public static final int INNOCENT_KILL = -25;
    public static final int MURDER = -100;

    /** How long, in game ticks, an attack keeps a kill of the attacker from counting as murder. */
    public static final long PROVOCATION_WINDOW = 3600L;

    /**
     * Victim UUID maps to each attacker's UUID and the game time of that attacker's latest attack.
     * It is held in memory only, so it starts empty after a restart.
     */
    private static final Map<UUID, Map<UUID, Long>> RECENT_ATTACKERS =
            new ConcurrentHashMap<>();
    /**
     * Plain list: add listeners during setup, not from inside a listener while a change is being
     * notified.
     */
    private static final List<Consumer<ServerPlayer>> LISTENERS = new ArrayList<>();

    public static void init() {
        EntityEvent.LIVING_HURT.register((victim, source, amount) -> {
            if (victim instanceof Player target && !target.m_9236_().f_46443_) {
                Entity attacker = source.m_7639_();
                // Self-damage is not recorded, so a player can never provoke themselves.
                if (attacker instanceof Player player && !player.m_20148_().equals(target.m_20148_())) {
                    recordAttack(target, player.m_20148_());
                }
            }
            return EventResult.pass();
        });

        EntityEvent.LIVING_DEATH.register((entity, source) -> {
            if (entity.m_9236_().f_46443_) return EventResult.pass();
            onDeath(entity, source);
            return EventResult.pass();
        });
    }

    /** Registers a listener that is called whenever a player's karma is changed. */
    public static void onChanged(Consumer<ServerPlayer> listener) {
        LISTENERS.add(listener);
    }

    /** Neutral (0) for tracks the player has no value on. */
    public static int get(MinecraftServer server, UUID player, String track) {
        return KarmaSavedData.get(server).get(player, track);
    }

    public static int get(ServerPlayer player, String track) {
        return get(player.f_8924_, player.m_20148_(), track);
    }

    // ── Creator controls ───────────────────────────────────────────────────

    /**
     * Whether karma moves at all for this player: not in creative or spectator.
     */
    public static boolean applies(Player player) {
        return !player.m_7500_() && !player.m_5833_();
    }

    public static boolean isFrozen(ServerPlayer player) {
        return KarmaSavedData.get(player.f_8924_).isFrozen(player.m_20148_());
    }

    public static void setFrozen(ServerPlayer player, boolean frozen) {
        KarmaSavedData.get(player.f_8924_).setFrozen(player.m_20148_(), frozen);
    }

    /**
     * Applies consequences from the world: inert in creative and spectator,
     * and while the player is frozen.
     */
    public static int award(ServerPlayer player, String track, int amount) {
        // Exempt or frozen players get their current value back unchanged, and no listener runs.
        if (!applies(player) || isFrozen(player)) return get(player, track);
        return adjust(player, track, amount);
    }

    /** Changes the value by a delta, ignoring the exemptions. */
    public static int adjust(ServerPlayer player, String track, int delta) {
        // A zero delta skips both the write and the listeners.
        if (delta == 0) return get(player, track);
        int stored = KarmaSavedData.get(player.f_8924_).add(player.m_20148_(), track, delta);
        notifyChanged(player);
        return stored;
    }

    /** Sets an absolute value, ignoring the exemptions. */
    public static int set(ServerPlayer player, String track, int value) {
        // Listeners run even when the stored value ends up the same.
        int stored = KarmaSavedData.get(player.f_8924_).set(player.m_20148_(), track, value);
        notifyChanged(player);
        return stored;
    }

    public static void clear(ServerPlayer player) {
        KarmaSavedData.get(player.f_8924_).clear(player.m_20148_());
        notifyChanged(player);
    }

    private static void notifyChanged(ServerPlayer player) {
        for (Consumer<ServerPlayer> listener : LISTENERS) listener.accept(player);
    }

    // ── Kill tiers ─────────────────────────────────────────────────────────

    private static void onDeath(LivingEntity entity, DamageSource source) {
        // Only kills credited to a server player change karma.
        if (!(source.m_7639_() instanceof ServerPlayer killer)) return;
        if (killer.m_20148_().equals(entity.m_20148_())) return; // self-inflicted

        if (entity instanceof Player victim) {
            // The victim's attacker record is dropped on death, so attacks made on them don't
            // carry into their next life.
            RECENT_ATTACKERS.remove(victim.m_20148_());
            // A player kill is excused only when the victim had attacked the killer within the
            // window.
            if (!wasProvokedBy(killer, victim)) {
                award(killer, KarmaTracks.KARMA, MURDER);
            }
        } else if (entity instanceof Mob mob) {
            award(killer, KarmaTracks.KARMA, valueOf(mob));
        }
    }

    private static int valueOf(Mob mob) {
        // Enemy is tested first, so a hostile mob never counts as innocent.
        if (mob instanceof Enemy) return HOSTILE_KILL;
        // Anything neither hostile nor innocent counts as an animal.
        boolean innocent = mob instanceof AbstractVillager
                || mob instanceof IronGolem
                || mob instanceof SnowGolem
                || (mob instanceof TamableAnimal tame && tame.m_21824_());
        return innocent ? INNOCENT_KILL : ANIMAL_KILL;
    }

    /**
     * Whether the victim attacked the killer within {@link #PROVOCATION_WINDOW}.
     */
    private static boolean wasProvokedBy(Player killer, Player victim) {
        Map<UUID, Long> attackers = RECENT_ATTACKERS.get(killer.m_20148_());
        if (attackers == null) return false;
        Long when = attackers.get(victim.m_20148_());
        // Example: attacked at tick 1000, the kill is excused up to tick 4600, which is 3 minutes
        // at 20 ticks per second.
        return when != null && killer.m_9236_().m_46467_() - when <= PROVOCATION_WINDOW;
    }

    private static void recordAttack(Player target, UUID attacker) {
        long now = target.m_9236_().m_46467_();
        Map<UUID, Long> attackers = RECENT_ATTACKERS.computeIfAbsent(target.m_20148_(),
                id -> new ConcurrentHashMap<>());
        // Stale entries are pruned only when the same target is hit again.
        attackers.entrySet().removeIf(entry -> now - entry.getValue() > PROVOCATION_WINDOW);
        attackers.put(attacker, now);
    }
}
