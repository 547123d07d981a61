/*
 * Defines a configurable pose ability whose blend state is a per-instance counter stepped once per
 * client tick. tick moves the unique TIMER toward TIME while the ability is enabled and back
 * toward zero when it is disabled, first copying the old value into PREV_TIMER. getProgress then
 * interpolates between those two counters with the frame's partial tick and divides by TIME,
 * giving a blend fraction. The rotation, easing and layer settings are only declared and given
 * defaults here.
 */
package org.soldevex.dreyse_heroes;

import com.google.gson.JsonObject;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladium.util.property.StringProperty;
import net.threetag.palladium.util.property.SyncType;

public class PoseAbility extends Ability {

    public static final PalladiumProperty<Integer> TIME = new IntegerProperty("time")
        .configurable("Ticks to fully blend into/out of the pose (default 10)");

    public static final PalladiumProperty<String> EASING = new StringProperty("easing")
        .configurable("Easing function for the blend (e.g. InOutCubic, InOutBack)");

    public static final PalladiumProperty<Integer> LAYER = new IntegerProperty("layer")
        .configurable("Apply order for overlapping poses; higher = applied later/on top (default 0)");

    public static final PalladiumProperty<JsonObject> THIRD_PERSON = new JsonObjectProperty("third_person")
        .configurable("Bone rotations for third-person view");

    public static final PalladiumProperty<JsonObject> FIRST_PERSON = new JsonObjectProperty("first_person")
        .configurable("Bone rotations for first-person view (optional)");

    /**
     * This counter is unsynced, so it lives only where tick updates it, and
     * registerUniqueProperties gives it a start value of 0.
     */
    public static final PalladiumProperty<Integer> TIMER = new IntegerProperty("pose_timer")
        .sync(SyncType.NONE);

    public static final PalladiumProperty<Integer> PREV_TIMER = new IntegerProperty("pose_prev_timer")
        .sync(SyncType.NONE);

    public PoseAbility() {
        super();
        this.withProperty(TIME, 10);
        this.withProperty(EASING, "InOutCubic");
        this.withProperty(LAYER, 0);
        this.withProperty(THIRD_PERSON, new JsonObject());
        this.withProperty(FIRST_PERSON, null);
    }

    @Override
    public void registerUniqueProperties(PropertyManager manager) {
        manager.register(TIMER, 0);
        manager.register(PREV_TIMER, 0);
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // Only the client copy of the level advances the counters, which matches the unsynced
        // TIMER and PREV_TIMER.
        if (!entity.m_9236_().m_5776_()) return;

        int timer = entry.getProperty(TIMER);
        int maxTimer = entry.getProperty(TIME);

        // The old value is saved before the step so getProgress can interpolate across the tick,
        // even while the timer stays clamped at 0 or TIME.
        entry.setUniqueProperty(PREV_TIMER, timer);

        if (enabled) {
            if (timer < maxTimer) {
                entry.setUniqueProperty(TIMER, timer + 1);
            }
        } else {
            if (timer > 0) {
                entry.setUniqueProperty(TIMER, timer - 1);
            }
        }
    }

    /**
     * Returns progress in [0, 1] for the given ability entry.
     */
    public static float getProgress(AbilityInstance entry, float partialTicks) {
        int time = entry.getProperty(TIME);
        // This guards the division below, so a TIME of 0 or less yields 0. Example: TIME 10,
        // PREV_TIMER 4, TIMER 5 and partialTicks 0.5 give 4.5 / 10 = 0.45.
        if (time <= 0) return 0;
        float lerped = Mth.m_14179_(partialTicks, entry.<Integer>getProperty(PREV_TIMER), entry.<Integer>getProperty(TIMER));
        return lerped / time;
    }
}
