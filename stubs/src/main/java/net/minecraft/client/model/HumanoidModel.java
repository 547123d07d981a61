// Stand-in for Minecraft's HumanoidModel (host, not rebuilt): the seven humanoid parts, a plain walk cycle and head look.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_; // head
    public final ModelPart f_102809_; // hat
    public final ModelPart f_102810_; // body
    public final ModelPart f_102811_; // rightArm
    public final ModelPart f_102812_; // leftArm
    public final ModelPart f_102813_; // rightLeg
    public final ModelPart f_102814_; // leftLeg

    public HumanoidModel(ModelPart root) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    protected static ModelPart part(float x, float y, float z, float[] box) { return new ModelPart(List.of(box), Map.of(), x, y, z); }

    /** Host-only: the standard humanoid parts (pixels; arms 3 wide when slim), with extra parts added by subclasses. */
    public static Map<String, ModelPart> humanoidParts(boolean slim, float inflate) {
        // The hat keeps its fixed half-pixel margin whatever inflate is, while the game's hat adds
        // that margin on top of the given inflation.
        float i = inflate, aw = slim ? 3F : 4F;
        return new java.util.LinkedHashMap<>(Map.of(
                "head", part(0, 0, 0, new float[]{-4 - i, -8 - i, -4 - i, 4 + i, i, 4 + i}),
                "hat", part(0, 0, 0, new float[]{-4.5F, -8.5F, -4.5F, 4.5F, 0.5F, 4.5F}),
                "body", part(0, 0, 0, new float[]{-4 - i, -i, -2 - i, 4 + i, 12 + i, 2 + i}),
                "right_arm", part(-5, 2, 0, new float[]{-aw + 1 - i, -2 - i, -2 - i, 1 + i, 10 + i, 2 + i}),
                "left_arm", part(5, 2, 0, new float[]{-1 - i, -2 - i, -2 - i, aw - 1 + i, 10 + i, 2 + i}),
                "right_leg", part(-1.9F, 12, 0, new float[]{-2 - i, -i, -2 - i, 2 + i, 12 + i, 2 + i}),
                "left_leg", part(1.9F, 12, 0, new float[]{-2 - i, -i, -2 - i, 2 + i, 12 + i, 2 + i})));
    }

    public static ModelPart createRoot() { return new ModelPart(List.of(), humanoidParts(false, 0F), 0, 0, 0); } // host-only

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float rad = (float) Math.PI / 180F;
        f_102808_.f_104204_ = netHeadYaw * rad;
        f_102808_.f_104203_ = headPitch * rad;
        f_102810_.f_104204_ = 0F;
        // Only walking and head turning move parts in this stub; the game's model also bobs the
        // arms when idle and poses them for attacks, crouching, riding and held items.
        f_102811_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * 2F * limbSwingAmount * 0.5F;
        f_102812_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * 2F * limbSwingAmount * 0.5F;
        f_102811_.f_104205_ = 0F;
        f_102812_.f_104205_ = 0F;
        f_102813_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = (float) Math.cos(limbSwing * 0.6662F + Math.PI) * 1.4F * limbSwingAmount;
        f_102813_.f_104204_ = f_102814_.f_104204_ = 0F;
        f_102809_.m_104315_(f_102808_);
    }

    protected Iterable<ModelPart> m_5607_() { return List.of(f_102808_); } // headParts

    protected Iterable<ModelPart> m_5608_() { // bodyParts
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : m_5607_()) p.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        for (ModelPart p : m_5608_()) p.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
    }
}
