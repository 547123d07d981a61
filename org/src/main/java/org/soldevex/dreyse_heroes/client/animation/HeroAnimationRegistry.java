package org.soldevex.dreyse_heroes.client.animation;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Registry for {@link HeroAnimation}s. Iteration helpers hand each animated model part to a callback, which can
 * mutate models or a PoseStack directly.
 */
@OnlyIn(Dist.CLIENT)
public class HeroAnimationRegistry {

    /**
     * Kept sorted by priority after every register, lowest first. List.sort is stable, so equal
     * priorities keep their registration order.
     */
    private static final List<HeroAnimation> ANIMATIONS = new ArrayList<>();

    public static boolean SKIP_ANIMATIONS = false;

    /** Last body pose stack result per player UUID. */
    public static final Map<UUID, HeroAnimation.PoseStackResult> LAST_FLIGHT_BODY = new HashMap<>();

    // Cached model animation values, used by the forEach overload that takes no explicit values.
    public static float cachedLimbSwing;
    /**
     * These are read by the forEach overload without explicit values. They hold whatever was last
     * assigned, and 0 before any assignment.
     */
    public static float cachedLimbSwingAmount;
    public static float cachedAgeInTicks;
    public static float cachedNetHeadYaw;
    public static float cachedHeadPitch;

    public static void init() {
        // register does not check for duplicates, so each call to init adds these three animations
        // again. After sorting, they run in the order hovering (-30), levitation (-20), flight
        // (-10).
        register(new HeroHoveringAnimation(-30));
        register(new HeroLevitationAnimation(-20));
        register(new HeroFlightAnimation(-10));
    }

    public static void register(HeroAnimation animation) {
        ANIMATIONS.add(animation);
        ANIMATIONS.sort(Comparator.comparingInt(HeroAnimation::getPriority));
    }

    /**
     * Iterate over all model components affected by active hero animations.
     *
     * @param player          the player to animate
     * @param model           the humanoid model
     * @param context         first person context
     * @param partialTicks    client partial ticks
     * @param consumer        consumer receiving a {@link HeroAnimation.PlayerModelPart} and its {@link HeroAnimation.PartAnimationData}
     */
    public static void forEach(AbstractClientPlayer player, HumanoidModel<?> model, HeroAnimation.FirstPersonContext context,
            float partialTicks, BiConsumer<HeroAnimation.PlayerModelPart, HeroAnimation.PartAnimationData> consumer) {
        forEach(player, model, context, partialTicks, consumer,
                cachedLimbSwing, cachedLimbSwingAmount, cachedAgeInTicks, cachedNetHeadYaw, cachedHeadPitch);
    }

    /**
     * Variant that allows passing explicit model animation values.
     */
    public static void forEach(AbstractClientPlayer player, HumanoidModel<?> model, HeroAnimation.FirstPersonContext context,
            float partialTicks, BiConsumer<HeroAnimation.PlayerModelPart, HeroAnimation.PartAnimationData> consumer,
            float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Each animation gets a new Builder, so no data carries over between animations. The
        // consumer can receive the same part once per animation, in priority order.
        for (HeroAnimation animation : ANIMATIONS) {
            HeroAnimation.Builder builder = new HeroAnimation.Builder(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            animation.animate(builder, player, model, context, partialTicks);
            for (Map.Entry<HeroAnimation.PlayerModelPart, HeroAnimation.PartAnimationData> entry : builder.getAnimationData().entrySet()) {
                consumer.accept(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Convenience: apply all active hero animations to the given model for the provided player.
     */
    public static void applyAnimations(HumanoidModel<?> model, AbstractClientPlayer player) {
        // Uses the client's current partial tick and the cached model values.
        forEach(player, model, HeroAnimation.FirstPersonContext.NONE, Minecraft.m_91087_().m_91296_(),
                (part, data) -> part.applyToModelPart(model, data));
    }

    /**
     * Helper that applies animations to a pose stack (third-person only) by converting the BODY part into rotations.
     */
    public static HeroAnimation.PoseStackResult setupRotations(PlayerRenderer renderer, AbstractClientPlayer player,
            PoseStack poseStack, float partialTicks) {
        HeroAnimation.PoseStackResult result = new HeroAnimation.PoseStackResult();
        forEach(player, renderer.m_7200_(), HeroAnimation.FirstPersonContext.NONE, partialTicks,
                (part, data) -> {
                    // Only BODY data reaches the pose stack. Every animation's BODY data goes into
                    // the same result, in priority order, before it is applied once.
                    if (part == HeroAnimation.PlayerModelPart.BODY) {
                        data.apply(result);
                    }
                });
        result.apply(poseStack);
        return result;
    }

    /**
     * Helper for first-person renderer hooks. Applies the animation data of the rendered arm to the provided PoseStack.
     */
    public static void applyFirstPersonAnimations(PoseStack poseStack, AbstractClientPlayer player, HumanoidModel<?> model, boolean rightArm) {
        HeroAnimation.PoseStackResult result = new HeroAnimation.PoseStackResult();
        forEach(player, model, rightArm ? HeroAnimation.FirstPersonContext.RIGHT_ARM : HeroAnimation.FirstPersonContext.LEFT_ARM,
                Minecraft.m_91087_().m_91296_(),
                (part, data) -> {
                    // Only the rendered arm's data is used; all other parts are ignored.
                    if (rightArm && part == HeroAnimation.PlayerModelPart.RIGHT_ARM) {
                        data.apply(result);
                    }
                    if (!rightArm && part == HeroAnimation.PlayerModelPart.LEFT_ARM) {
                        data.apply(result);
                    }
                });
        result.apply(poseStack);
    }

    /**
     * Reset model parts to their default poses.
     */
    public static void resetPoses(Iterable<ModelPart> head, Iterable<ModelPart> body) {
        // Resets both groups of parts in full, so each call undoes every animation applied to
        // them.
        for (ModelPart p : head) {
            p.m_233569_();
        }
        for (ModelPart p : body) {
            p.m_233569_();
        }
    }
}
