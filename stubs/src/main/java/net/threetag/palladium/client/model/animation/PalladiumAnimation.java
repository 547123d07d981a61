// Stand-in for Palladium's PalladiumAnimation (host, not rebuilt): player-model animations by priority, applied to the model parts.
package net.threetag.palladium.client.model.animation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.event.PalladiumClientEvents;
import net.threetag.palladium.util.Easing;

/**
 * Keeps player-model animations in a shared registry that is filled on the first applyAll or on
 * any reload, and each applyAll runs them in ascending priority order, equal priorities keeping
 * registry order. Each animation fills a fresh Builder whose part data is applied to the model at
 * once, so a later animation starts from the pose the earlier ones left. PartAnimationData turns
 * degrees into radian rotation targets, adds offsets and multiplies scales, all weighted by a
 * progress that is clamped to 0..1 and then eased. A shortest-way rotation first wraps its
 * difference into -π..π.
 */
public abstract class PalladiumAnimation {
    /** Host-only: the animations registered through PalladiumClientEvents.REGISTER_ANIMATIONS (filled by reload()). */
    public static final Map<ResourceLocation, PalladiumAnimation> REGISTRY = new LinkedHashMap<>();
    private static boolean loaded;
    private final int priority;

    public PalladiumAnimation(int priority) { this.priority = priority; }

    public int getPriority() { return priority; }

    public abstract void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
                                 FirstPersonContext firstPersonContext, float partialTicks);

    /** Host-only: (re)collect the animations from REGISTER_ANIMATIONS, as Palladium does on resource load. */
    public static void reload() {
        REGISTRY.clear();
        PalladiumClientEvents.REGISTER_ANIMATIONS.invoker().register(REGISTRY::put);
        loaded = true;
    }

    /** Host-only: run every registered animation (lowest priority first) and apply what each built to the model's parts. */
    public static void applyAll(HumanoidModel<?> model, AbstractClientPlayer player, FirstPersonContext context, float partialTicks) {
        if (!loaded) reload();
        List<PalladiumAnimation> sorted = new ArrayList<>(REGISTRY.values());
        sorted.sort(Comparator.comparingInt(PalladiumAnimation::getPriority));
        for (PalladiumAnimation animation : sorted) {
            Builder builder = new Builder();
            animation.animate(builder, player, model, context, partialTicks);
            builder.data.forEach((part, data) -> data.apply(part.getModelPart(model)));
        }
    }

    public enum FirstPersonContext {
        NONE, RIGHT_ARM, LEFT_ARM;

        public boolean firstPerson() { return this != NONE; }
    }

    public enum PlayerModelPart {
        HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG;

        /** By name, case and underscores ignored ("right_arm", "rightArm"); null when unknown. */
        public static PlayerModelPart fromName(String name) {
            String key = name.replace("_", "").toUpperCase(Locale.ROOT);
            for (PlayerModelPart p : values()) if (p.name().replace("_", "").equals(key)) return p;
            return null;
        }

        public ModelPart getModelPart(HumanoidModel<?> model) {
            return switch (this) {
                case HEAD -> model.f_102808_;
                case BODY -> model.f_102810_;
                case RIGHT_ARM -> model.f_102811_;
                case LEFT_ARM -> model.f_102812_;
                case RIGHT_LEG -> model.f_102813_;
                case LEFT_LEG -> model.f_102814_;
            };
        }
    }

    public static class Builder {
        private final Map<PlayerModelPart, PartAnimationData> data = new EnumMap<>(PlayerModelPart.class);

        public PartAnimationData get(PlayerModelPart part) { return data.computeIfAbsent(part, p -> new PartAnimationData()); }

        public Map<PlayerModelPart, PartAnimationData> getAnimationData() { return data; }
    }

    /**
     * Target pose of one part: rotations are targets (radians) blended towards from the model's current pose ("shortest" ones
     * along the shorter way round), offsets are added, scales are targets from 1; all weighted by the eased progress.
     */
    public static class PartAnimationData {
        private final Float[] rot = new Float[3];
        private final boolean[] shortest = new boolean[3];
        private final float[] offset = new float[3], scale = {1F, 1F, 1F};
        private float progress = 1F;

        private PartAnimationData rot(int axis, float degrees, boolean shortestWay) {
            rot[axis] = degrees * (float) Math.PI / 180F;
            shortest[axis] = shortestWay;
            return this;
        }

        public PartAnimationData setXRotDegrees(float d) { return rot(0, d, false); }
        public PartAnimationData setYRotDegrees(float d) { return rot(1, d, false); }
        public PartAnimationData setZRotDegrees(float d) { return rot(2, d, false); }
        public PartAnimationData setXRotShortestDegrees(float d) { return rot(0, d, true); }
        public PartAnimationData setYRotShortestDegrees(float d) { return rot(1, d, true); }
        public PartAnimationData setZRotShortestDegrees(float d) { return rot(2, d, true); }
        public PartAnimationData setX(float v) { offset[0] = v; return this; }
        public PartAnimationData setY(float v) { offset[1] = v; return this; }
        public PartAnimationData setZ(float v) { offset[2] = v; return this; }
        public PartAnimationData scaleX(float v) { scale[0] = v; return this; }
        public PartAnimationData scaleY(float v) { scale[1] = v; return this; }
        public PartAnimationData scaleZ(float v) { scale[2] = v; return this; }

        public PartAnimationData animate(Easing easing, float progress) {
            this.progress = easing.apply(Math.max(0F, Math.min(1F, progress)));
            return this;
        }

        /** Host-only: move the part towards this data by the eased progress. */
        public void apply(ModelPart part) {
            float[] cur = {part.f_104203_, part.f_104204_, part.f_104205_};
            for (int i = 0; i < 3; i++) {
                if (rot[i] == null) continue;
                float diff = rot[i] - cur[i];
                if (shortest[i]) diff = (float) Math.IEEEremainder(diff, Math.PI * 2);
                cur[i] += diff * progress;
            }
            part.f_104203_ = cur[0]; part.f_104204_ = cur[1]; part.f_104205_ = cur[2];
            part.f_104200_ += offset[0] * progress;
            part.f_104201_ += offset[1] * progress;
            part.f_104202_ += offset[2] * progress;
            part.f_233553_ *= 1F + (scale[0] - 1F) * progress;
            part.f_233554_ *= 1F + (scale[1] - 1F) * progress;
            part.f_233555_ *= 1F + (scale[2] - 1F) * progress;
        }
    }
}
