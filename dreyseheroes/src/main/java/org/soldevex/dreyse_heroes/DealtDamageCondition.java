/*
 * Builds a Palladium condition that stays true for a set number of ticks after the player lands a
 * hit that is strong enough. init registers one hurt listener. It stores the tick and amount of
 * each player's latest hit in two static maps that every condition shares. active reads those maps
 * for the context player. Each condition also keeps its own last qualifying tick, because a later,
 * weaker hit overwrites the shared amount. The Serializer reads window and min_damage from JSON.
 */
package org.soldevex.dreyse_heroes;

import com.google.gson.JsonObject;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.EntityEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.FloatProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * True for `window` ticks after the player deals at least `min_damage` damage to an entity.
 */
public class DealtDamageCondition extends Condition {

    public static final PalladiumProperty<Integer> WINDOW = new IntegerProperty("window")
            .configurable("Ticks the condition stays true after dealing damage (default 10)");

    public static final PalladiumProperty<Float> MIN_DAMAGE = new FloatProperty("min_damage")
            .configurable("Minimum damage required to trigger (default 0.0)");

    /**
     * Both maps are keyed by the attacker's UUID and written together. LAST_HIT_AMOUNT holds the
     * strongest hit within the tick stored in LAST_HIT_TICK.
     */
    private static final Map<UUID, Long> LAST_HIT_TICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Float> LAST_HIT_AMOUNT = new ConcurrentHashMap<>();

    private final int window;
    private final float minDamage;
    /** Per player, the tick of the last hit this condition saw reach min_damage: a weaker hit after it doesn't undo it. */
    private final Map<UUID, Long> lastQualifyingTick = new ConcurrentHashMap<>();

    public DealtDamageCondition(int window, float minDamage) {
        this.window = window;
        this.minDamage = minDamage;
    }

    /** Registers the damage-tracking event; call once during setup. */
    public static void init() {
        // A hit is recorded only when the source's attacker entity is a Player. The listener
        // always passes, so the damage itself is not changed.
        EntityEvent.LIVING_HURT.register((target, source, amount) -> {
            Entity attacker = source.m_7639_();
            if (attacker instanceof Player player) {
                long now = player.m_9236_().m_46467_();
                // Several hits in one tick (a sweep): the strongest counts.
                if (LAST_HIT_TICK.getOrDefault(player.m_20148_(), -1L) == now)
                    amount = Math.max(amount, LAST_HIT_AMOUNT.getOrDefault(player.m_20148_(), 0f));
                // Example: hits of 6 and then 3 in tick 50 leave 6 stored. A hit of 3 at tick 51
                // then replaces it with 3.
                LAST_HIT_TICK.put(player.m_20148_(), now);
                LAST_HIT_AMOUNT.put(player.m_20148_(), amount);
            }
            return EventResult.pass();
        });
    }

    @Override
    public boolean active(DataContext context) {
        Player player = context.getPlayer();
        if (player == null) return false;
        Long lastTick = LAST_HIT_TICK.get(player.m_20148_());
        if (lastTick == null) return false;
        float amount = LAST_HIT_AMOUNT.getOrDefault(player.m_20148_(), 0f);
        // A qualifying tick is captured only when active runs while the stored amount reaches
        // minDamage. Example: with minDamage 5, a hit of 6 at tick 100 and then a hit of 2 at tick
        // 103 keep tick 100, if active ran in between.
        if (amount >= minDamage) lastQualifyingTick.put(player.m_20148_(), lastTick);
        Long qualifyingTick = lastQualifyingTick.get(player.m_20148_());
        if (qualifyingTick == null) return false;
        long elapsed = player.m_9236_().m_46467_() - qualifyingTick;
        // With window 10 and a qualifying tick of 100, tick 110 still returns true and tick 111
        // returns false.
        return elapsed <= window;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ModConditions.DEALT_DAMAGE.get();
    }

    public static class Serializer extends ConditionSerializer {
        public Serializer() {
            this.withProperty(WINDOW, 10);
            this.withProperty(MIN_DAMAGE, 0f);
        }

        @Override
        public Condition make(JsonObject json) {
            // Missing keys fall back to 10 and 0, the same defaults the Serializer declares.
            int window = GsonHelper.m_13824_(json, "window", 10);
            float minDamage = GsonHelper.m_13820_(json, "min_damage", 0f);
            return new DealtDamageCondition(window, minDamage);
        }

        @Override
        public String getDocumentationDescription() {
            return "Returns true for 'window' ticks after the player deals at least 'min_damage' damage to an entity.";
        }
    }
}
