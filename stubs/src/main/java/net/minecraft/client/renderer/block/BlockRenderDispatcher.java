// Stand-in for Minecraft's BlockRenderDispatcher (host, not rebuilt): a block's model is drawn as its full cube.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws any MODEL-shaped block as six untinted unit-cube faces and ignores the baked model, where
 * Minecraft draws the model's own quads.
 */
public class BlockRenderDispatcher {

    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) { // renderSingleBlock
        if (state.m_60799_() != RenderShape.MODEL) return;
        VertexConsumer vc = buffer.m_6299_(ItemBlockRenderTypes.m_109282_(state));
        for (Direction d : Direction.values()) face(poseStack, vc, d, packedLight, packedOverlay);
    }

    public void m_234355_(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack, // renderBatched
                          VertexConsumer consumer, boolean checkSides, RandomSource random) {
        if (state.m_60799_() != RenderShape.MODEL) return;
        int light = level.m_45517_(LightLayer.BLOCK, pos) << 4 | level.m_45517_(LightLayer.SKY, pos) << 20;
        // Culls a face only when the neighbour is not air, and lights it with the block's own
        // packed light, without Minecraft's occlusion test or smooth lighting.
        for (Direction d : Direction.values())
            if (!checkSides || level.m_8055_(pos.m_121945_(d)).m_60795_()) face(poseStack, consumer, d, light, 0);
    }

    /** Host-only: one face of the unit cube, as four vertices facing outwards. */
    private static void face(PoseStack poseStack, VertexConsumer vc, Direction d, int light, int overlay) {
        Matrix4f m = poseStack.m_85850_().m_252922_();
        Matrix3f n = poseStack.m_85850_().m_252943_();
        int nx = d.m_122429_(), ny = d.m_122430_(), nz = d.m_122431_();
        float[][] quad = new float[4][];
        for (int i = 0; i < 4; i++) {
            float a = i == 1 || i == 2 ? 1F : 0F, b = i >= 2 ? 1F : 0F;
            quad[i] = nx != 0 ? new float[]{nx > 0 ? 1F : 0F, a, b} : ny != 0 ? new float[]{a, ny > 0 ? 1F : 0F, b}
                    : new float[]{a, b, nz > 0 ? 1F : 0F};
        }
        for (float[] q : quad)
            vc.m_252986_(m, q[0], q[1], q[2]).m_85950_(1F, 1F, 1F, 1F).m_7421_(q[0], q[1]).m_86008_(overlay)
                    .m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }
}
