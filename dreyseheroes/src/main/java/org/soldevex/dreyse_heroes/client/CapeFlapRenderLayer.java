/*
 * Draws an animated cloth-like cape as a textured grid mesh hung from a humanoid body part, built
 * from pack JSON by the parser that init registers. Each render call smooths the entity's speed,
 * turns it into an animation speed and a displacement intensity, and advances a per-entity phase,
 * keeping all three maps keyed by the entity's int between frames. renderMesh then fills the
 * shared vertex arrays through displace, derives quad normals and averaged vertex normals, and
 * emits one textured quad per grid cell. The arrays are instance fields reused every frame, and
 * each pass overwrites every entry before the next pass reads it.
 */
package org.soldevex.dreyse_heroes.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.client.renderer.renderlayer.AbstractPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.util.context.DataContext;

import org.soldevex.dreyse_heroes.ModAttributes;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CapeFlapRenderLayer extends AbstractPackRenderLayer {

    /**
     * 20 by 24 quads need 21 by 25 = 525 vertices; vertex arrays are indexed column-major as c *
     * RH + r and quad arrays as c * ROWS + r.
     */
    private static final int COLS = 20;
    private static final int ROWS = 24;
    private static final int CW = COLS + 1;
    private static final int RH = ROWS + 1;

    /**
     * Vertex positions in pose space, written for every vertex by displace at the start of each
     * renderMesh call.
     */
    private final float[] vx = new float[CW * RH];
    private final float[] vy = new float[CW * RH];
    private final float[] vz = new float[CW * RH];

    /**
     * Unnormalized per-quad normals, one per cell, read only by the vertex-normal pass.
     */
    private final float[] qnx = new float[COLS * ROWS];
    private final float[] qny = new float[COLS * ROWS];
    private final float[] qnz = new float[COLS * ROWS];

    /**
     * Per-vertex normals averaged from the one to four quads touching each vertex.
     */
    private final float[] vnx = new float[CW * RH];
    private final float[] vny = new float[CW * RH];
    private final float[] vnz = new float[CW * RH];

    /**
     * Raw speed is divided by MAX_SPEED and clamped to 1; SMOOTH is the fraction of the gap to the
     * raw speed closed per frame.
     */
    private static final float MAX_SPEED = 0.5F;
    private static final float MIN_ANIM = 0.15F;
    private static final float MAX_ANIM = 2.5F;
    private static final float LOW_SPEED_CAP = 1.5F;
    private static final double FLIGHT_SPEED_THRESHOLD = 2.0;
    private static final float SMOOTH = 0.04F;
    private final Map<Integer, Float> smoothedSpeeds = new HashMap<>();
    private final Map<Integer, Long> lastRenderMillis = new HashMap<>();
    private final Map<Integer, Float> animPhases = new HashMap<>();
    private final ResourceLocation texture;
    /**
     * u0/v0/u1/v1 bound the texture region; renderMesh maps u from u1 at column 0 to u0 at the
     * last column, mirroring it horizontally.
     */
    private final float width, height, u0, v0, u1, v1;

    public CapeFlapRenderLayer(ResourceLocation texture, float width, float height, float u0, float v0, float u1, float v1) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    public static void init() {
        PackRenderLayerManager.registerParser(new ResourceLocation("dreyse_heroes", "capeflap"), CapeFlapRenderLayer::parse);
    }

    /**
     * "texture" is required; width and height default to 1 and the UV rectangle to the full 0..1
     * range, and parseConditions attaches the shared condition fields before the cast back.
     */
    public static CapeFlapRenderLayer parse(JsonObject json) {
        ResourceLocation texture = new ResourceLocation(GsonHelper.m_13906_(json, "texture"));
        float width  = GsonHelper.m_13820_(json, "width",  1.0F);
        float height = GsonHelper.m_13820_(json, "height", 1.0F);
        float u0 = GsonHelper.m_13820_(json, "u0", 0.0F);
        float v0 = GsonHelper.m_13820_(json, "v0", 0.0F);
        float u1 = GsonHelper.m_13820_(json, "u1", 1.0F);
        float v1 = GsonHelper.m_13820_(json, "v1", 1.0F);
        CapeFlapRenderLayer layer = new CapeFlapRenderLayer(texture, width, height, u0, v0, u1, v1);
        return (CapeFlapRenderLayer) IPackRenderLayer.parseConditions(layer, json);
    }

    @Override
    public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource,
                       EntityModel<Entity> entityModel, int packedLight,
                       float limbSwing, float limbSwingAmount,
                       float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        LivingEntity entity = context.getLivingEntity();
        if (entity == null) return;
        if (!IPackRenderLayer.conditionsFulfilled(entity, this.conditions, this.thirdPersonConditions)) return;

        // Only humanoid models give the body part used as the anchor; any other model draws
        // nothing.
        if (entityModel instanceof HumanoidModel<?> humanoid) {
            boolean paused = Minecraft.m_91087_().m_91104_();
            long now = System.currentTimeMillis();
            long last = lastRenderMillis.getOrDefault(entity.m_19879_(), 0L);
            // While paused the timestamp is not refreshed, so the first frame after unpausing sees
            // a gap over 50 ms and resets smoothing and phase.
            if (!paused) lastRenderMillis.put(entity.m_19879_(), now);
            // A gap of more than one tick resets smoothing and phase instead of jumping
            boolean stale = (now - last) > 50;
            // For example a motion magnitude of 0.25 gives rawSpeed 0.5, and anything at or above
            // 0.5 clamps to 1.
            float rawSpeed = (float) Math.min(entity.m_20184_().m_82553_() / MAX_SPEED, 1.0);
            float prev = stale ? rawSpeed
                    : smoothedSpeeds.getOrDefault(entity.m_19879_(), 0.0F);
            // Exponential smoothing: from prev 0 toward raw 1 the first frame yields 0.04, while a
            // stale entry snaps straight to the raw value.
            float movementSpeed = prev + (rawSpeed - prev) * SMOOTH;
            smoothedSpeeds.put(entity.m_19879_(), movementSpeed);
            // animSpeed ranges over 0.15..2.5 and intensity grows with the square; movementSpeed
            // 0.5 gives animSpeed 1.325 and intensity 0.625.
            float animSpeed = MIN_ANIM + movementSpeed * (MAX_ANIM - MIN_ANIM);
            float intensity = movementSpeed * movementSpeed * MAX_ANIM;
            double flightSpeed = entity.m_21204_().m_22171_(ModAttributes.FLIGHT_SPEED.get())
                    ? entity.m_21133_(ModAttributes.FLIGHT_SPEED.get()) : 0.0;
            // Entities without the flight attribute count as 0, so the 1.5 cap applies unless
            // flight speed exceeds 2, and only then can intensity reach 2.5.
            if (flightSpeed <= FLIGHT_SPEED_THRESHOLD) {
                intensity = Math.min(intensity, LOW_SPEED_CAP);
            }
            // Elapsed milliseconds become ticks at 50 ms each, so a 25 ms frame advances 0.5
            // ticks.
            float dtTicks = (!stale && !paused) ? (now - last) / 50.0F : 0.0F;
            float t;
            // Integrating the phase keeps speed changes from jumping the waves; without a fresh
            // stored phase it is rebuilt from the entity's age.
            if (!stale && animPhases.containsKey(entity.m_19879_())) {
                // At animSpeed 1.325 and dtTicks 0.5 the phase grows by about 0.033.
                t = animPhases.get(entity.m_19879_()) + animSpeed * dtTicks * 0.05F;
            } else {
                t = (ageInTicks + partialTicks) * animSpeed * 0.05F;
            }
            if (!paused) animPhases.put(entity.m_19879_(), t);

            poseStack.m_85836_();

            // The cape follows the body part's transform, then is shifted by a fixed offset and
            // tilted so it hangs off the back.
            humanoid.f_102810_.m_104299_(poseStack);
            poseStack.m_85837_(0, -0.1875, 0.125);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(6.0f));
            VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110473_(texture));
            renderMesh(poseStack, vc, t, intensity, packedLight);

            poseStack.m_85849_();
        }
    }

    private void renderMesh(PoseStack ps, VertexConsumer vc, float t, float intensity, int light) {
        Matrix4f m = ps.m_85850_().m_252922_();
        Matrix3f n = ps.m_85850_().m_252943_();

        // fu and fv run 0..1 across columns and down rows, including the far edge vertices.
        for (int c = 0; c < CW; c++) {
            float fu = c / (float) COLS;
            for (int r = 0; r < RH; r++) {
                float fv = r / (float) ROWS;
                displace(fu, fv, t, intensity, vx, vy, vz, c * RH + r);
            }
        }

        // Each quad's normal is the cross product of its two diagonals, a to c and b to d, so it
        // is unnormalized and its length scales with quad size.
        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                int ia  = c * RH + r;
                int ic  = (c + 1) * RH + (r + 1);
                int ib  = (c + 1) * RH + r;
                int id  = c * RH + (r + 1);
                float ex = vx[ic] - vx[ia], ey = vy[ic] - vy[ia], ez = vz[ic] - vz[ia];
                float fx = vx[id] - vx[ib], fy = vy[id] - vy[ib], fz = vz[id] - vz[ib];
                int qi = c * ROWS + r;
                qnx[qi] = ey * fz - ez * fy;
                qny[qi] = ez * fx - ex * fz;
                qnz[qi] = ex * fy - ey * fx;
            }
        }

        // Corner vertices average one quad, edge vertices two and interior vertices four; a
        // near-zero sum is left unnormalized rather than divided.
        for (int c = 0; c < CW; c++) {
            for (int r = 0; r < RH; r++) {
                float nx = 0, ny = 0, nz = 0;
                int cnt  = 0;
                if (c > 0     && r > 0)     { int qi = (c-1)*ROWS + (r-1); nx += qnx[qi]; ny += qny[qi]; nz += qnz[qi]; cnt++; }
                if (c < COLS  && r > 0)     { int qi =  c*ROWS    + (r-1); nx += qnx[qi]; ny += qny[qi]; nz += qnz[qi]; cnt++; }
                if (c > 0     && r < ROWS)  { int qi = (c-1)*ROWS +  r;     nx += qnx[qi]; ny += qny[qi]; nz += qnz[qi]; cnt++; }
                if (c < COLS  && r < ROWS)  { int qi =  c*ROWS    +  r;     nx += qnx[qi]; ny += qny[qi]; nz += qnz[qi]; cnt++; }
                if (cnt > 0) {
                    float nl = (float) Math.sqrt(nx*nx + ny*ny + nz*nz);
                    if (nl > 1e-6f) { nx /= nl; ny /= nl; nz /= nl; }
                }
                int vi = c * RH + r;
                vnx[vi] = nx; vny[vi] = ny; vnz[vi] = nz;
            }
        }

        for (int c = 0; c < COLS; c++) {
            for (int r = 0; r < ROWS; r++) {
                // Texture coordinates are interpolated per cell from grid position, not from the
                // displaced geometry.
                float tu0 = lerp(u1, u0, c       / (float) COLS);
                float tu1 = lerp(u1, u0, (c + 1) / (float) COLS);
                float tv0 = lerp(v0, v1, r       / (float) ROWS);
                float tv1 = lerp(v0, v1, (r + 1) / (float) ROWS);
                int ia = c * RH + r, ib = (c+1) * RH + r;
                int ic = (c+1) * RH + (r+1), id = c * RH + (r+1);
                // Vertices go out in a, b, c, d order around the cell, matching the corners used
                // for the normals.
                emit(m, n, vc, vx[ia], vy[ia], vz[ia], tu0, tv0, vnx[ia], vny[ia], vnz[ia], light);
                emit(m, n, vc, vx[ib], vy[ib], vz[ib], tu1, tv0, vnx[ib], vny[ib], vnz[ib], light);
                emit(m, n, vc, vx[ic], vy[ic], vz[ic], tu1, tv1, vnx[ic], vny[ic], vnz[ic], light);
                emit(m, n, vc, vx[id], vy[id], vz[id], tu0, tv1, vnx[id], vny[id], vnz[id], light);
            }
        }
    }

    /**
     * The rest shape is a flat sheet centred on x, starting 0.03125 down and extending height
     * along y. Every z and x offset below is multiplied by fv, so the top row (fv = 0) stays fixed
     * and motion grows toward the bottom.
     */
    private void displace(float fu, float fv, float t, float intensity, float[] vx, float[] vy, float[] vz, int idx) {
        float x = (fu - 0.5f) * width;
        float y = 0.03125f + fv * height;
        float z = 0f;

        // A billow that grows with fv squared, reaching 0.1 * intensity at the bottom row.
        z += fv * fv * 0.1f * intensity;

        // centerDist is 1 at the middle column and 0 at the sides; this dip of up to 0.055 at the
        // bottom does not depend on intensity.
        float centerDist = 1f - Math.abs(fu - 0.5f) * 2f;
        z -= centerDist * centerDist * 0.055f * fv;

        // Both waves travel down the cape as t rises, and p2 also varies across the width.
        float p1 = t * 2.1f  - fv * 7.0f;
        float p2 = t * 3.7f  - fv * 5.3f + fu * 2.8f;
        float ripple = Mth.m_14031_(p1) * 0.035f + Mth.m_14031_(p2) * 0.02f;

        float flutter = Mth.m_14031_(t * 5.1f + fv * 3.0f) *
                        Mth.m_14031_(t * 1.9f + fu * 6.3f) * 0.018f;

        z += (ripple + flutter) * fv * intensity;

        // Summed sway amplitude is at most 1.3, so the bottom row shifts sideways by up to 1.3 *
        // 0.025 * 2.5, about 0.081.
        float sway = Mth.m_14031_(t * 0.8f) * 0.7f
                   + Mth.m_14031_(t * 1.3f + 0.9f) * 0.4f
                   + Mth.m_14031_(t * 2.1f + 1.7f) * 0.2f;
        x += sway * fv * 0.025f * intensity;

        float edge    = Mth.m_14031_(t * 7.3f + fu * 9.1f) * Mth.m_14031_(t * 3.1f + fv * 4.2f);
        // edgeEnv rises from 0 at the top to 0.6 at the bottom row.
        float edgeEnv = fv * (1f - fv * 0.4f);
        z += edge * edgeEnv * 0.012f * intensity;

        // Side columns curl back by up to 0.04 * intensity at the bottom corners.
        float edgeDist = Math.abs(fu - 0.5f) * 2f;
        z -= edgeDist * edgeDist * fv * 0.04f * intensity;

        vx[idx] = x; vy[idx] = y; vz[idx] = z;
    }

    /**
     * Every vertex is white and fully opaque with the default overlay; only position, UV, light
     * and normal vary.
     */
    private static void emit(Matrix4f m, Matrix3f n, VertexConsumer vc,
                              float x, float y, float z, float u, float v,
                              float nx, float ny, float nz, int light) {
        vc.m_252986_(m, x, y, z).m_85950_(1, 1, 1, 1).m_7421_(u, v)
          .m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(n, nx, ny, nz).m_5752_();
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }
}
