/*
 * Keeps a list of hero animations sorted by priority and runs each one against a player and model,
 * handing every part result to a callback. Third-person model posing, body pose-stack rotation and
 * first-person arm pose-stack rotation all go through that same walk and differ only in the
 * first-person context and in which parts they keep. The short forEach overload reads the static
 * cached limb and head values, so whoever renders must assign those first. Pose slots go to
 * Palladium's own animation registry, not to this list. The remaining helpers reset model parts to
 * their initial pose.
 */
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
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.threetag.palladium.event.PalladiumClientEvents;

@OnlyIn(Dist.CLIENT)
public class HeroAnimationRegistry {

    /**
     * Sorted by ascending priority after every register, so forEach runs hovering (-30),
     * levitation (-20), flight (-10), then structure lift (5).
     */
    private static final List<HeroAnimation> ANIMATIONS = new ArrayList<>();

    /** When true, hero animations are meant to be skipped. */
    public static boolean SKIP_ANIMATIONS = false;

    /** Body pose-stack results per player. */
    public static final java.util.Map<UUID, HeroAnimation.PoseStackResult> LAST_FLIGHT_BODY = new java.util.HashMap<>();

    /** Cached animation parameters used by the short forEach overload. */
    public static float cachedLimbSwing;
    /**
     * These keep whatever was last assigned and start at 0, so the short overload sees stale or
     * zero values until a renderer sets them.
     */
    public static float cachedLimbSwingAmount;
    public static float cachedAgeInTicks;
    public static float cachedNetHeadYaw;
    public static float cachedHeadPitch;

    /**
     * Calling this again registers the same animations a second time, because register does not
     * reject duplicates.
     */
    public static void init() {
        register(new HeroHoveringAnimation(-30));
        register(new HeroLevitationAnimation(-20));
        register(new HeroFlightAnimation(-10));
        register(new StructureLiftAnimation(5));
        // The listener registers one PoseAnimation per slot with Palladium, with priority 10 plus
        // the slot, so slot 5 becomes "pose_5" at priority 15, and slots 0 to 23 span priorities
        // 10 to 33.
        PalladiumClientEvents.REGISTER_ANIMATIONS.register(registry -> {
            for (int i = 0; i < PoseAnimation.SLOT_COUNT; i++) {
                registry.accept(new ResourceLocation("dreyse_heroes", "pose_" + i), new PoseAnimation(10 + i, i));
            }
        });
    }

    public static void register(HeroAnimation animation) {
        ANIMATIONS.add(animation);
        // Sorting after each add keeps the list ordered whenever it is read; List.sort is stable,
        // so animations with equal priority stay in the order they were registered.
        ANIMATIONS.sort(Comparator.comparingInt(HeroAnimation::getPriority));
    }

    public static void forEach(AbstractClientPlayer player, HumanoidModel<?> model,
            HeroAnimation.FirstPersonContext firstPersonContext, float partialTicks,
            BiConsumer<HeroAnimation.PlayerModelPart, HeroAnimation.PartAnimationData> consumer) {
        // Delegates with the cached fields instead of values from the caller.
        forEach(player, model, firstPersonContext, partialTicks, consumer,
                cachedLimbSwing, cachedLimbSwingAmount, cachedAgeInTicks, cachedNetHeadYaw, cachedHeadPitch);
    }

    public static void forEach(AbstractClientPlayer player, HumanoidModel<?> model,
            HeroAnimation.FirstPersonContext firstPersonContext, float partialTicks,
            BiConsumer<HeroAnimation.PlayerModelPart, HeroAnimation.PartAnimationData> consumer, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (HeroAnimation animation : ANIMATIONS) {
            // A fresh builder for each animation keeps one animation's part data from leaking into
            // the next. The consumer can therefore get the same part several times, once per
            // animation, in priority order.
            HeroAnimation.Builder builder = new HeroAnimation.Builder(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            animation.animate(builder, player, model, firstPersonContext, partialTicks);
            for (Map.Entry<HeroAnimation.PlayerModelPart, HeroAnimation.PartAnimationData> entry : builder.getAnimationData().entrySet()) {
                consumer.accept(entry.getKey(), entry.getValue());
            }
        }
    }

    // ========== Third-person model application ==========

    public static void applyAnimations(HumanoidModel<?> model, AbstractClientPlayer player) {
        // The partial tick comes from the client instead of a parameter, and each entry is written
        // onto the passed model.
        forEach(player, model, HeroAnimation.FirstPersonContext.NONE, Minecraft.m_91087_().m_91296_(),
                (part, data) -> part.applyToModelPart(model, data));
    }

    // ========== Body rotation (third-person) ==========

    public static HeroAnimation.PoseStackResult setupRotations(PlayerRenderer playerRenderer, AbstractClientPlayer player, PoseStack poseStack, float partialTicks) {
        // Only BODY entries from every animation are gathered into one result. It is applied to
        // the pose stack once, after the walk, and then returned.
        HeroAnimation.PoseStackResult result = new HeroAnimation.PoseStackResult();
        forEach(player, playerRenderer.m_7200_(), HeroAnimation.FirstPersonContext.NONE, partialTicks,
                (part, data) -> {
                    if (part == HeroAnimation.PlayerModelPart.BODY) {
                        data.apply(result);
                    }
                });
        result.apply(poseStack);
        return result;
    }

        // ========== First-person rendering ==========

    public static void applyFirstPersonAnimations(PoseStack poseStack, AbstractClientPlayer player, HumanoidModel<?> model, boolean rightArm) {
        HeroAnimation.PoseStackResult result = new HeroAnimation.PoseStackResult();

        // The context tells animations which arm is being drawn, and some return early for first
        // person. Only the entry for the matching arm is gathered.
        forEach(player, model, rightArm ? HeroAnimation.FirstPersonContext.RIGHT_ARM : HeroAnimation.FirstPersonContext.LEFT_ARM, Minecraft.m_91087_().m_91296_(),
                (part, data) -> {
                    if (rightArm && part == HeroAnimation.PlayerModelPart.RIGHT_ARM) {
                        data.apply(result);
                    }
                    if (!rightArm && part == HeroAnimation.PlayerModelPart.LEFT_ARM) {
                        data.apply(result);
                    }
                });

        result.apply(poseStack);
    }

    // ========== Utilities ==========

    /**
     * Resets all head and body ModelParts to their initial pose.
     */
    public static void resetPoses(Iterable<ModelPart> head, Iterable<ModelPart> body) {
        // Both iterables are walked fully, head parts first.
        for (ModelPart part : head) part.m_233569_();
        for (ModelPart part : body) part.m_233569_();
    }

    /**
     * Resets the arm and leg parts (and the player's matching overlay layers) to their initial pose.
     */
    public static void freezeWalkCycle(HumanoidModel<?> model) {
        model.f_102811_.m_233569_();
        model.f_102812_.m_233569_();
        model.f_102813_.m_233569_();
        model.f_102814_.m_233569_();
        // The four extra overlay parts exist only on PlayerModel, so a plain HumanoidModel skips
        // them.
        if (model instanceof PlayerModel<?> pm) {
            pm.f_103375_.m_233569_();
            pm.f_103374_.m_233569_();
            pm.f_103376_.m_233569_();
            pm.f_103377_.m_233569_();
        }
    }

    /**
     * Resets all humanoid parts and the player's overlay layers to their initial pose.
     */
    public static void freezeModel(HumanoidModel<?> model) {
        model.f_102808_.m_233569_();
        model.f_102809_.m_233569_();
        model.f_102810_.m_233569_();
        model.f_102811_.m_233569_();
        model.f_102812_.m_233569_();
        model.f_102813_.m_233569_();
        model.f_102814_.m_233569_();
        // This resets the seven humanoid parts and, for a PlayerModel, five overlay parts, one
        // more than freezeWalkCycle resets.
        if (model instanceof PlayerModel<?> pm) {
            pm.f_103378_.m_233569_();
            pm.f_103374_.m_233569_();
            pm.f_103375_.m_233569_();
            pm.f_103376_.m_233569_();
            pm.f_103377_.m_233569_();
        }
    }
}
