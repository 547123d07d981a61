/*
 * Palladium condition that is true while a player's value on one karma track lies in an inclusive
 * range. The Serializer declares track, min and max with defaults for documentation, and make()
 * builds an instance from JSON using the same defaults. active() reads the value through
 * KarmaHandler, which needs a ServerPlayer, so the condition is only ever true on the server side.
 */
package org.soldevex.dreyse_heroes.karma;

import com.google.gson.JsonObject;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;

import org.soldevex.dreyse_heroes.ModConditions;

/**
 * Active while a player's value on one karma track sits inside [min, max].
 */
public class KarmaCondition extends Condition {

    public static final PalladiumProperty<String> TRACK = new StringProperty("track")
            .configurable("Which karma track to test (default \"karma\")");
    public static final PalladiumProperty<Integer> MIN = new IntegerProperty("min")
            .configurable("Lowest value that still counts as true");
    public static final PalladiumProperty<Integer> MAX = new IntegerProperty("max")
            .configurable("Highest value that still counts as true");

    private final String track;
    private final int min;
    private final int max;

    /**
     * Nothing orders min against max. If min exceeds max, no value satisfies the range and the
     * condition is never active.
     */
    public KarmaCondition(String track, int min, int max) {
        this.track = track;
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean active(DataContext context) {
        Player player = context.getPlayer();
        // A client-side player, or a context with no player at all, fails this check and gives
        // false.
        if (player instanceof ServerPlayer serverPlayer) {
            int value = KarmaHandler.get(serverPlayer, this.track);
            // Both bounds are inclusive. With min 100 and max 1000, a value of 100 is active and
            // 99 is not.
            return value >= this.min && value <= this.max;
        }
        return false;
    }

    @Override
    public ConditionSerializer getSerializer() {
        // Points back to the serializer registered in ModConditions, so the condition and its JSON
        // form stay paired.
        return ModConditions.KARMA.get();
    }

    public static class Serializer extends ConditionSerializer {

        public Serializer() {
            // These defaults match the fallbacks in make(). The MIN and MAX defaults equal the
            // storage clamp bounds, so an unset range covers every value that can be stored.
            this.withProperty(TRACK, "karma");
            this.withProperty(MIN, KarmaSavedData.MIN);
            this.withProperty(MAX, KarmaSavedData.MAX);
        }

        @Override
        public Condition make(JsonObject data) {
            // Each missing key falls back to the same default as the property declared above.
            String track = GsonHelper.m_13851_(data, "track", "karma");
            int min = GsonHelper.m_13824_(data, "min", KarmaSavedData.MIN);
            int max = GsonHelper.m_13824_(data, "max", KarmaSavedData.MAX);
            return new KarmaCondition(track, min, max);
        }

        @Override
        public String getDocumentationDescription() {
            return "True while the player's value on the given karma track is between 'min' and "
                    + "'max' (both inclusive). Defaults to the 'karma' track and an unbounded range.";
        }
    }
}
