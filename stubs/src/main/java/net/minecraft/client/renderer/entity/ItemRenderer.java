// Stand-in for Minecraft's ItemRenderer (host, not rebuilt): an item is drawn as one square, front and back, with its item
// texture, tinted by its item colour for tint index 0 (white when none).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.architectury.registry.client.rendering.ColorHandlerRegistry;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Ignores the display context, level and seed, so none of Minecraft's model transforms, block-item
 * models or enchantment glint apply; the square spans -0.5 to 0.5 about the pose origin.
 */
public class ItemRenderer {

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, // renderStatic
                          PoseStack poseStack, MultiBufferSource buffer, Level level, int seed) {
        if (stack.m_41619_()) return;
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        VertexConsumer vc = buffer.m_6299_(RenderType.entityCutoutNoCull(
                new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png")));
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Matrix3f n = poseStack.m_85850_().m_252943_();
        int tint = ColorHandlerRegistry.ITEM_COLORS.m_92676_(stack, 0);
        float r = tint == -1 ? 1F : (tint >> 16 & 255) / 255F, g = tint == -1 ? 1F : (tint >> 8 & 255) / 255F, b = tint == -1 ? 1F : (tint & 255) / 255F;
        float[][] corners = {{-0.5F, -0.5F}, {0.5F, -0.5F}, {0.5F, 0.5F}, {-0.5F, 0.5F}};
        for (int side = 0; side < 2; side++)
            for (int i = 0; i < 4; i++) {
                float[] c = corners[side == 0 ? i : 3 - i];
                vc.m_252986_(m, c[0], c[1], 0F).m_85950_(r, g, b, 1F).m_7421_(c[0] + 0.5F, 0.5F - c[1])
                        .m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(n, 0F, 0F, side == 0 ? 1F : -1F).m_5752_();
            }
    }
}
