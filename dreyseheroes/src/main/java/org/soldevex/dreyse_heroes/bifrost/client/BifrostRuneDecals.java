package org.soldevex.dreyse_heroes.bifrost.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.ModBlocks;
import org.soldevex.dreyse_heroes.bifrost.BifrostRuneEntity;
import org.joml.Matrix4f;

/**
 * Flat, ground-hugging texture planes in world space, drawn around every rune entity near
 * the camera. The rune's intensity drives the alpha.
 *
 * <p>The footprint is rendered as a small cell grid with each cell dropped to the terrain
 * surface actually under it. The ground scan is cached per rune and re-probed every 40 ticks.
 */
@OnlyIn(Dist.CLIENT)
public final class BifrostRuneDecals {

    private BifrostRuneDecals() {}

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("dreyse_heroes", "textures/block/bifrostpattern01.png");

    /** Search radius around the camera for rune entities. */
    private static final double VIEW_RANGE = 160.0;

    /** Decal footprint edge length in blocks. */
    private static final double SIZE = 12.0;

    /** Cell-grid cells per side. */
    private static final int SPAN = Mth.m_14167_((float) SIZE) + 1;

    /**
     * Marks cells where the scan found no ground; it can never be a real height.
     */
    private static final int NO_GROUND = Integer.MIN_VALUE;

    /** Re-probe the terrain under a site this often (game ticks). */
    private static final int REPROBE_INTERVAL = 40;

    /**
     * The heights array is rewritten in place on each re-probe.
     */
    private record Surfaces(long probedAt, int[] heights) {}

    /** Per-rune ground profile, keyed by entity uuid. */
    private static final Map<UUID, Surfaces> SURFACES = new HashMap<>();

    /**
     * Reused every frame and cleared at the start of render.
     */
    private static final Set<UUID> VISIBLE = new HashSet<>();

    public static void render(PoseStack poseStack, Vec3 cameraPos, MultiBufferSource bufferSource,
            float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            // Without a level, profiles are dropped so none carry over to the next one.
            SURFACES.clear();
            return;
        }

        VISIBLE.clear();
        AABB around = new AABB(cameraPos, cameraPos).m_82400_(VIEW_RANGE);
        for (BifrostRuneEntity rune : minecraft.f_91073_.m_45976_(BifrostRuneEntity.class, around)) {
            // Fully faded runes are skipped.
            float intensity = rune.intensity(partialTick);

            if (intensity <= 0.0f) {
                continue;
            }
            VISIBLE.add(rune.m_20148_());
            draw(rune, intensity, poseStack, cameraPos, bufferSource, partialTick);
        }
        // A rune that fades or leaves range loses its profile and is probed fresh if it comes
        // back.
        SURFACES.keySet().retainAll(VISIBLE); // drop profiles of runes no longer drawn
    }

    private static void draw(BifrostRuneEntity rune, float intensity, PoseStack poseStack, Vec3 cameraPos,
            MultiBufferSource bufferSource, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();

        // The quads follow the interpolated entity position.
        double centreX = Mth.m_14139_(partialTick, rune.f_19854_, rune.m_20185_());
        double centreY = Mth.m_14139_(partialTick, rune.f_19855_, rune.m_20186_());
        double centreZ = Mth.m_14139_(partialTick, rune.f_19856_, rune.m_20189_());
        double westX = centreX - SIZE * 0.5;
        double northZ = centreZ - SIZE * 0.5;
        // Cached heights are keyed by uuid, not by this grid origin, so a moving rune keeps the
        // old grid's heights for up to 40 ticks.
        int fromX = Mth.m_14107_(westX);
        int fromZ = Mth.m_14107_(northZ);

        int[] heights = surfaces(minecraft, rune, fromX, Mth.m_14107_(centreY), fromZ);
        int alpha = (int) (Mth.m_14036_(intensity, 0.0f, 1.0f) * 255.0f);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(TEXTURE));
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        for (int ix = 0; ix < SPAN; ix++) {
            // The UV is the cell's fraction of the footprint, the quad the cell
            // clipped to the footprint.
            double x0 = Math.max(fromX + ix, westX);
            // With westX = 3.5, cell 0 spans 3.5–4 and cell 12 spans 15–15.5. With westX = 3.0,
            // cell 12 clips to 15–15 and is skipped below.
            double x1 = Math.min(fromX + ix + 1, westX + SIZE);

            if (x1 <= x0) {
                continue;
            }
            float u0 = (float) ((x0 - westX) / SIZE);
            float u1 = (float) ((x1 - westX) / SIZE);

            // Positions relative to the camera keep float precision at range.
            float px0 = (float) (x0 - cameraPos.f_82479_);
            float px1 = (float) (x1 - cameraPos.f_82479_);

            for (int iz = 0; iz < SPAN; iz++) {
                // Same ix × SPAN + iz layout as in surfaces().
                int surface = heights[ix * SPAN + iz];

                if (surface == NO_GROUND) {
                    continue;
                }
                double z0 = Math.max(fromZ + iz, northZ);
                double z1 = Math.min(fromZ + iz + 1, northZ + SIZE);

                if (z1 <= z0) {
                    continue;
                }
                float v0 = (float) ((z0 - northZ) / SIZE);
                float v1 = (float) ((z1 - northZ) / SIZE);
                float pz0 = (float) (z0 - cameraPos.f_82481_);
                float pz1 = (float) (z1 - cameraPos.f_82481_);

                // Just above the cell's top face.
                float y = (float) (surface + 0.02 - cameraPos.f_82480_);

                vertex(consumer, pose, px0, y, pz0, u0, v0, alpha);
                vertex(consumer, pose, px0, y, pz1, u0, v1, alpha);
                vertex(consumer, pose, px1, y, pz1, u1, v1, alpha);
                vertex(consumer, pose, px1, y, pz0, u1, v0, alpha);
            }
        }
    }

    /**
     * Surface height for each grid cell, cached per rune and re-probed every
     * REPROBE_INTERVAL ticks. Any block with a collision shape counts as ground,
     * except the mjolnir block.
     */
    private static int[] surfaces(Minecraft minecraft, BifrostRuneEntity rune, int fromX, int baseY, int fromZ) {
        long now = minecraft.f_91073_.m_46467_();
        Surfaces cached = SURFACES.get(rune.m_20148_());

        if (cached != null && now - cached.probedAt() < REPROBE_INTERVAL) {
            return cached.heights();
        }
        // Reuses the existing array, which already holds SPAN × SPAN entries.
        int[] heights = cached != null ? cached.heights() : new int[SPAN * SPAN];
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int ix = 0; ix < SPAN; ix++) {
            for (int iz = 0; iz < SPAN; iz++) {
                heights[ix * SPAN + iz] = surfaceAt(minecraft, cursor, fromX + ix, baseY, fromZ + iz);
            }
        }
        SURFACES.put(rune.m_20148_(), new Surfaces(now, heights));
        return heights;
    }

    private static int surfaceAt(Minecraft minecraft, BlockPos.MutableBlockPos cursor, int x, int fromY, int z) {
        // Scan downward from two blocks above the rune to twelve below it.
        for (int y = fromY + 2; y >= fromY - BifrostRuneEntity.DRAPE_DEPTH; y--) {
            cursor.m_122178_(x, y, z);
            BlockState state = minecraft.f_91073_.m_8055_(cursor);

            // The mjolnir block is not treated as ground.
            if (!state.m_60713_(ModBlocks.MJOLNIR_BLOCK.get())
                    && !state.m_60812_(minecraft.f_91073_, cursor).m_83281_()) {
                // Always one above the block, so over a partial block such as a slab the decal
                // sits at full-block height.
                return y + 1;
            }
        }
        return NO_GROUND;
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, float u, float v,
            int alpha) {
        // Full brightness, normal pointing up.
        consumer.m_252986_(pose, x, y, z).m_6122_(255, 255, 255, alpha).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(LightTexture.f_109886_).m_5601_(0.0f, 1.0f, 0.0f)
                .m_5752_();
    }
}
