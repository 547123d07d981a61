package org.soldevex.dreyse_heroes.client.animation;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.util.Easing;

import org.joml.Quaternionf;

/**
 * Base of the hero animations. Each frame an animation fills a {@link Builder} with target
 * poses per {@link PlayerModelPart}; {@link HeroAnimationRegistry} hands them to the model
 * parts, or (BODY and first-person arms) to a pose stack.
 */
@OnlyIn(Dist.CLIENT)
public abstract class HeroAnimation {

    private final int priority;

    public HeroAnimation(int priority) {
        this.priority = priority;
    }

    /** Lower priorities are applied first; later animations blend from their result. */
    public int getPriority() {
        return priority;
    }

    public abstract void animate(Builder builder, AbstractClientPlayer player, HumanoidModel<?> model,
            FirstPersonContext firstPersonContext, float partialTicks);

    public enum FirstPersonContext {
        NONE, RIGHT_ARM, LEFT_ARM;

        /**
         * True for both arm contexts; NONE is the normal render.
         */
        public boolean firstPerson() {
            return this != NONE;
        }
    }

    public enum PlayerModelPart {
        HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG;

        /**
         * Blends the part (and the player's matching overlay layer) towards the data.
         * BODY is the whole body: it goes through the pose stack (see {@link HeroAnimationRegistry#setupRotations}).
         */
        public void applyToModelPart(HumanoidModel<?> model, PartAnimationData data) {
            // pm is null for other humanoid models; then only the base parts move and the overlays
            // are skipped.
            PlayerModel<?> pm = model instanceof PlayerModel<?> p ? p : null;
            switch (this) {
                // HEAD drives two parts, and each arm and leg also drives its overlay, so both
                // follow the same data.
                case HEAD -> { data.applyTo(model.f_102808_); data.applyTo(model.f_102809_); }
                case RIGHT_ARM -> { data.applyTo(model.f_102811_); if (pm != null) data.applyTo(pm.f_103375_); }
                case LEFT_ARM -> { data.applyTo(model.f_102812_); if (pm != null) data.applyTo(pm.f_103374_); }
                case RIGHT_LEG -> { data.applyTo(model.f_102813_); if (pm != null) data.applyTo(pm.f_103377_); }
                case LEFT_LEG -> { data.applyTo(model.f_102814_); if (pm != null) data.applyTo(pm.f_103376_); }
                // BODY is left to the pose stack.
                default -> { }
            }
        }
    }

    /** The model inputs of this frame and the animation data per part. */
    public static class Builder {

        private final float limbSwing;
        private final float limbSwingAmount;
        private final float ageInTicks;
        private final float netHeadYaw;
        private final float headPitch;
        private final Map<PlayerModelPart, PartAnimationData> animationData = new EnumMap<>(PlayerModelPart.class);

        public Builder(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            this.limbSwing = limbSwing;
            this.limbSwingAmount = limbSwingAmount;
            this.ageInTicks = ageInTicks;
            this.netHeadYaw = netHeadYaw;
            this.headPitch = headPitch;
        }

        public float getAgeInTicks() {
            return ageInTicks;
        }

        public PartAnimationData get(PlayerModelPart part) {
            // Creates empty data on the first request. Data with nothing set changes no rotation
            // and adds no offset.
            return animationData.computeIfAbsent(part, p -> new PartAnimationData());
        }

        public Map<PlayerModelPart, PartAnimationData> getAnimationData() {
            return animationData;
        }
    }

    /**
     * Target rotations (degrees; unset axes keep the current value) and offsets (pixels) of one part,
     * reached by the eased progress given to {@link #animate}. "Shortest" rotations turn the short way
     * round. y is an offset before the rotation, y2 one after it (pose stack only).
     */
    public static class PartAnimationData {

        /**
         * A null entry means that axis is not set; indices 0, 1 and 2 are X, Y and Z.
         */
        private final Float[] rot = new Float[3];
        private final boolean[] shortest = new boolean[3];
        private float y;
        private float y2;
        /**
         * Without a call to animate, progress stays 1 and the target is reached in full.
         */
        private float progress = 1.0F;

        private PartAnimationData rotation(int axis, float degrees, boolean shortestWay) {
            rot[axis] = degrees;
            shortest[axis] = shortestWay;
            return this;
        }

        public PartAnimationData setZRotDegrees(float degrees) {
            return rotation(2, degrees, false);
        }

        public PartAnimationData setXRotShortestDegrees(float degrees) {
            return rotation(0, degrees, true);
        }

        public PartAnimationData setYRotShortestDegrees(float degrees) {
            return rotation(1, degrees, true);
        }

        public PartAnimationData setZRotShortestDegrees(float degrees) {
            return rotation(2, degrees, true);
        }

        public PartAnimationData setY(float y) {
            this.y = y;
            return this;
        }

        public PartAnimationData setY2(float y2) {
            this.y2 = y2;
            return this;
        }

        public void animate(Easing easing, float progress) {
            // The eased value, not the raw progress, scales both rotations and offsets.
            this.progress = easing.apply(progress);
        }

        /** The rotation in radians that blends from the current one (radians) towards the target. */
        private float blend(int axis, float current) {
            // Targets are in degrees while parts store radians, so blending happens in degrees and
            // the result is converted back.
            float from = (float) Math.toDegrees(current);
            float to = rot[axis];
            float degrees = shortest[axis]
                    ? from + Mth.m_14177_(to - from) * progress
                    : Mth.m_14179_(progress, from, to);
            return (float) Math.toRadians(degrees);
        }

        /**
         * Rotations are replaced by a blend from the part's current value, but y is added on top,
         * so applying the same data twice doubles the offset. y2 is not used here.
         */
        void applyTo(ModelPart part) {
            if (rot[0] != null) part.f_104203_ = blend(0, part.f_104203_);
            if (rot[1] != null) part.f_104204_ = blend(1, part.f_104204_);
            if (rot[2] != null) part.f_104205_ = blend(2, part.f_104205_);
            part.f_104201_ += y * progress;
        }

        /** Adds this data, blended from the rest pose, to a pose-stack result. */
        public void apply(PoseStackResult result) {
            // Blends from 0 rather than the current value and adds to the result, so several
            // animations sum.
            if (rot[0] != null) result.xRot += blend(0, 0.0F);
            if (rot[1] != null) result.yRot += blend(1, 0.0F);
            if (rot[2] != null) result.zRot += blend(2, 0.0F);
            result.y += y * progress;
            result.y2 += y2 * progress;
        }
    }

    /** A pose-stack transform: move by y, rotate (Z, Y, X; radians), move by y2 in the rotated frame. */
    public static class PoseStackResult {

        public float xRot;
        public float yRot;
        public float zRot;
        public float y;
        public float y2;

        public void apply(PoseStack poseStack) {
            // Offsets are in pixels; dividing by 16 gives block units, e.g. y = 8 moves half a
            // block.
            poseStack.m_85837_(0.0D, y / 16.0F, 0.0D);
            // y2 comes after the rotation, so it moves along the rotated Y axis.
            poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
            poseStack.m_85837_(0.0D, y2 / 16.0F, 0.0D);
        }
    }
}
