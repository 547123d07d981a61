/*
 * Draws ore blocks near the player through terrain while ore vision is on, fading them out toward
 * the edge of the ore radius. Each frame render asks maybeRescan to refresh CACHE, which holds ore
 * positions from a sphere slightly larger than the radius and is rebuilt at most once every
 * RESCAN_INTERVAL_TICKS game ticks. render then rechecks each cached position against the live
 * level and draws it through OreXRayRenderType, with that block's alpha set as the shader colour.
 * All state is static and shared between the two methods.
 */
package org.soldevex.dreyse_heroes.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.ModBlocks;

@OnlyIn(Dist.CLIENT)
public final class OreXRayRenderer {
    private OreXRayRenderer() {}

    /**
     * Null until oreBlocks first runs, then filled once and reused.
     */
    private static Set<Block> oreBlocks;

    /**
     * Ore positions from the latest scan; maybeRescan clears and refills it, and render only reads
     * it.
     */
    private static final List<BlockPos> CACHE = new ArrayList<>();
    /**
     * Long.MIN_VALUE means no scan has happened yet, so the first call always scans.
     */
    private static long lastScanGameTime = Long.MIN_VALUE;
    private static final int RESCAN_INTERVAL_TICKS = 10;
    /**
     * Scanning this many blocks past the render radius means ores the player moves toward between
     * rescans are already cached.
     */
    private static final int SCAN_MARGIN = 6;

    private static Set<Block> oreBlocks() {
        if (oreBlocks == null) {
            // Set.of is immutable, so its blocks are copied into a HashSet that can take the two
            // mod ores added below.
            oreBlocks = new HashSet<>(Set.of(
                    Blocks.f_49997_, Blocks.f_152469_,
                    Blocks.f_49996_, Blocks.f_152468_,
                    Blocks.f_152505_, Blocks.f_152506_,
                    Blocks.f_49995_, Blocks.f_152467_,
                    Blocks.f_50173_, Blocks.f_152473_,
                    Blocks.f_50059_, Blocks.f_152472_,
                    Blocks.f_50089_, Blocks.f_152474_,
                    Blocks.f_50264_, Blocks.f_152479_,
                    Blocks.f_49998_, Blocks.f_50331_, Blocks.f_50722_));
            oreBlocks.add(ModBlocks.KRYPTONITE_ORE.get());
            oreBlocks.add(ModBlocks.DEEPSLATE_KRYPTONITE_ORE.get());
        }
        return oreBlocks;
    }

    public static void render(MultiBufferSource.BufferSource realBuffer, Camera camera, PoseStack poseStack) {
        if (!XRayVisionHandler.isOreVisionActive()) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) return;

        // A fractional radius is truncated (12.7 gives 12), a negative one is clamped to zero, and
        // zero turns rendering off.
        int radius = Math.max(0, (int) XRayVisionHandler.getOreRadius());
        if (radius == 0) return;

        // With radius 12 the scan covers a sphere of radius 18 around the player's block position.
        maybeRescan(level, mc.f_91074_.m_20183_(), radius + SCAN_MARGIN);
        if (CACHE.isEmpty()) return;

        BlockRenderDispatcher blockRenderer = mc.m_91289_();
        Set<Block> ores = oreBlocks();
        Vec3 cam = camera.m_90583_();
        Vec3 playerPos = mc.f_91074_.m_20182_();

        // The fade covers at most the last 8 blocks of the radius; with radius 5 the band is 5, so
        // fading starts at the player.
        float fadeBand = Math.min(8.0F, radius);
        // Whatever render type the block renderer asks for, its vertices go into the X-ray render
        // type's buffer.
        MultiBufferSource oreSource = renderType -> realBuffer.m_6299_(OreXRayRenderType.get());

        for (BlockPos pos : CACHE) {
            BlockState state = level.m_8055_(pos);
            // The cache can be several ticks old, so a block mined since the scan is skipped here.
            if (!ores.contains(state.m_60734_())) continue;

            // Distance is measured from the block centre to the player, not to the camera.
            double dx = pos.m_123341_() + 0.5 - playerPos.f_82479_;
            double dy = pos.m_123342_() + 0.5 - playerPos.f_82480_;
            double dz = pos.m_123343_() + 0.5 - playerPos.f_82481_;
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Smoothstep fade towards the edge of the radius.
            float t = Mth.m_14036_((float)((radius - dist) / fadeBand), 0.0F, 1.0F);
            // With radius 12 and band 8, a block 8 away gets t 0.5 and alpha 0.5, one 4 or fewer
            // away gets 1, and one 12 or more away gets 0.
            float alpha = t * t * (3.0F - 2.0F * t);

            if (alpha <= 0.01F) continue;

            // The shader colour is global, so each block sets its own alpha before drawing.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
            poseStack.m_85836_();
            // The translation is relative to the camera position, the space the pose stack is in
            // here.
            poseStack.m_85837_(
                    pos.m_123341_() - cam.f_82479_,
                    pos.m_123342_() - cam.f_82480_,
                    pos.m_123343_() - cam.f_82481_);
            blockRenderer.m_110912_(
                    state, poseStack, oreSource,
                    15728880,
                    OverlayTexture.f_118083_);
            poseStack.m_85849_();
            // The X-ray buffer is drawn after every block, while that block's alpha is still the
            // shader colour, so each block keeps its own fade.
            realBuffer.m_109912_(OreXRayRenderType.get());
        }

        // Resets to opaque white so later rendering is not tinted by the last block's alpha.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void maybeRescan(ClientLevel level, BlockPos center, int scanRadius) {
        long now = level.m_46467_();
        // Skips until 10 ticks have passed (last 100, now 105 skips, now 110 rescans); a clock
        // that went backwards forces a rescan.
        if (lastScanGameTime != Long.MIN_VALUE && now >= lastScanGameTime && now - lastScanGameTime < RESCAN_INTERVAL_TICKS) return;
        lastScanGameTime = now;

        CACHE.clear();
        Set<Block> ores = oreBlocks();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Squared-distance test against a cube: scanRadius 18 checks 37 cubed, or 50,653
        // positions, and keeps those within 324.
        int rSq = scanRadius * scanRadius;

        for (int dx = -scanRadius; dx <= scanRadius; dx++) {
            for (int dy = -scanRadius; dy <= scanRadius; dy++) {
                for (int dz = -scanRadius; dz <= scanRadius; dz++) {
                    if (dx * dx + dy * dy + dz * dz > rSq) continue;
                    cursor.m_122178_(center.m_123341_() + dx, center.m_123342_() + dy, center.m_123343_() + dz);
                    if (ores.contains(level.m_8055_(cursor).m_60734_())) {
                        // The cursor is reused for every position, so a separate copy of its
                        // current position is stored.
                        CACHE.add(cursor.m_7949_());
                    }
                }
            }
        }
    }
}
