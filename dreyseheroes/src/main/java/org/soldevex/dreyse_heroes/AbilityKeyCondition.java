package org.soldevex.dreyse_heroes;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * Returns true when a player holds one of the 4 ability keys.
 *
 * Two modes:
 *   toggle=false (default) — true only while the key is physically held.
 *   toggle=true            — true if the key is currently in the locked/on state.
 *                            Each rising edge (key press) flips the on/off toggle.
 *
 * The held-key bitmask arrives through setKeyMask; two states are kept from it:
 *   KEY_MASKS    — raw held state (bit i-1 == 1 means keyIndex i is down)
 *   TOGGLE_MASKS — toggle-on state (flipped on rising edges of KEY_MASKS)
 */
public class AbilityKeyCondition extends Condition {

    /**
     * Key k is tested as bit k-1 of the mask. Java keeps only the low 5 bits of a shift count, so
     * a key outside 1–32 wraps: key 0 tests bit 31.
     */
    public static final PalladiumProperty<Integer> KEY = new IntegerProperty("key")
            .configurable("Which ability key to check (1\u20134)");

    /**
     * All three maps are static and keyed by player UUID, so every condition instance reads the
     * same state, whatever mode it uses.
     */
    private static final Map<UUID, Integer> KEY_MASKS    = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> PREV_MASKS   = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> TOGGLE_MASKS = new ConcurrentHashMap<>();
    private final int keyIndex;
    private final boolean toggle;

    public int getKeyIndex() {
        return keyIndex;
    }

    public boolean isToggleMode() {
        return toggle;
    }

    /**
     * Same bit test as the toggle branch of active(), for callers that have only a UUID. A player
     * never seen here reads as off.
     */
    public static boolean isToggleActive(UUID playerId, int keyIndex) {
        int toggleMask = TOGGLE_MASKS.getOrDefault(playerId, 0);
        return (toggleMask & (1 << (keyIndex - 1))) != 0;
    }

    public AbilityKeyCondition(int keyIndex, boolean toggle) {
        this.keyIndex = keyIndex;
        this.toggle   = toggle;
    }

    /** Stores a player's updated held-key mask and derives the toggle state from it. */
    public static void setKeyMask(UUID playerId, int mask) {
        // A player with no stored mask counts as having had every key up, so their first mask
        // makes each held key a rising edge.
        int prev = PREV_MASKS.getOrDefault(playerId, 0);

        // Rising edges: key went from up → down this update.
        // These are used to flip the toggle state.
        int rising = (~prev) & mask;
        // Example: prev 0b0101, mask 0b0110 gives rising 0b0010 (key 2 pressed) and falling 0b0001
        // (key 1 released).
        int falling = prev & (~mask);

        // Both maps always receive the same mask, so PREV_MASKS equals KEY_MASKS after every
        // update.
        KEY_MASKS.put(playerId, mask);
        PREV_MASKS.put(playerId, mask);

        // XOR flips only the keys pressed this update. Holding a key or releasing it leaves its
        // toggle unchanged.
        if (rising != 0) {
            int toggleMask = TOGGLE_MASKS.getOrDefault(playerId, 0);
            TOGGLE_MASKS.put(playerId, toggleMask ^ rising);
        }

        // Sending the same mask again changes no bit, so StructureLiftSystem is told only about
        // real presses and releases.
        if ((rising | falling) != 0) {
            StructureLiftSystem.onKeyMaskUpdate(playerId, mask, rising, falling);
        }
    }

    @Override
    public boolean active(DataContext context) {
        Player player = context.getPlayer();
        if (player == null) return false;

        // For key 1 this is 0b0001 and for key 4 it is 0b1000.
        int bit = 1 << (keyIndex - 1);

        if (toggle) {
            // Toggle mode: true while the toggle state for this key is "on".
            // Toggled by rising edges of the held key in setKeyMask above.
            return (TOGGLE_MASKS.getOrDefault(player.m_20148_(), 0) & bit) != 0;
        } else {
            // Hold mode (default): true only while the key is physically held.
            return (KEY_MASKS.getOrDefault(player.m_20148_(), 0) & bit) != 0;
        }
    }

    @Override
    public ConditionSerializer getSerializer() {
        return ModConditions.ABILITY_KEY.get();
    }

    public static class Serializer extends ConditionSerializer {

        public Serializer() {
            this.withProperty(KEY, 1);
        }

        @Override
        public Condition make(JsonObject json) {
            int key        = GsonHelper.m_13824_(json, "key", 1);
            // "toggle" is read directly with a default of false; the serializer registers only KEY
            // as a property.
            boolean toggle = GsonHelper.m_13855_(json, "toggle", false);
            return new AbilityKeyCondition(key, toggle);
        }

        @Override
        public String getDocumentationDescription() {
            return "Returns true when the player is holding (or has toggled on) the specified ability key (1\u20134). " +
                   "Set \"toggle\": true to use toggle mode instead of hold.";
        }
    }
}
