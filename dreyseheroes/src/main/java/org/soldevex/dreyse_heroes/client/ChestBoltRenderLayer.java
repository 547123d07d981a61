/*
 * Draws a few thin white lightning bolts flickering over the chest, built from pack JSON by the
 * "chestbolt" parser, which reads only conditions. Each render seeds a Random from the entity's
 * int and the game time divided by FREQUENCY, so every frame in the same window redraws identical
 * shapes. Endpoint pairs are sampled in a vertical cylinder, joined by a jagged path from
 * recursive midpoint displacement, and each segment is drawn as two crossed ribbons. Nothing is
 * stored between calls.
 */
package org.soldevex.dreyse_heroes.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.renderlayer.AbstractPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.util.context.DataContext;

import org.joml.Matrix4f;

public class ChestBoltRenderLayer extends AbstractPackRenderLayer {

    /**
     * The chest region is a cylinder of radius 0.12 around the vertical line x = 0, z = -0.10,
     * spanning y 0.08 to 0.40 in the current pose space.
     */
    private static final int   BOLT_COUNT   = 5;
    private static final float RADIUS       = 0.12f;
    private static final float Y_MIN        = 0.08f;
    private static final float Y_MAX        = 0.40f;
    private static final float Z_OFFSET     = -0.10f;

    /**
     * DEPTH 3 adds 2^3 - 1 = 7 midpoints, so each bolt has 9 points and 8 segments.
     */
    private static final int   DEPTH        = 3;
    private static final float JITTER       = 0.40f;
    private static final float CORE_WIDTH   = 0.009f;
    private static final float CORE_OPACITY = 1.0f;

    private static final int FREQUENCY = 2;

    private static final float CR = 1.00f;
    private static final float CG = 1.00f;
    private static final float CB = 1.00f;

    public static void init() {
        PackRenderLayerManager.registerParser(
                new ResourceLocation("dreyse_heroes", "chestbolt"),
                ChestBoltRenderLayer::parse);
    }

    public static ChestBoltRenderLayer parse(JsonObject json) {
        return (ChestBoltRenderLayer) IPackRenderLayer.parseConditions(new ChestBoltRenderLayer(), json);
    }

    @Override
    public void render(DataContext context, PoseStack poseStack, MultiBufferSource bufferSource,
                       EntityModel<Entity> entityModel, int packedLight,
                       float limbSwing, float limbSwingAmount,
                       float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {

        LivingEntity entity = context.getLivingEntity();
        if (entity == null) return;

        // Same seed for FREQUENCY ticks, so the bolt shapes change every few ticks
        long   gameTime    = entity.m_9236_().m_46467_();
        // Integer division keeps the seed constant for FREQUENCY ticks; with FREQUENCY 2, game
        // times 100 and 101 share a seed.
        long   seed        = (long) entity.m_19879_() * 31337L + gameTime / FREQUENCY;
        Random rng         = new Random(seed);

        List<List<Vec3>> bolts = new ArrayList<>();
        // Random draws are consumed in a fixed order, so a given seed always yields the same
        // bolts, including which pairs get skipped.
        for (int i = 0; i < BOLT_COUNT; i++) {
            Vec3 start = chestPoint(rng);
            Vec3 end   = chestPoint(rng);
            // Pairs whose endpoints are too close are dropped, so a frame can show fewer than
            // BOLT_COUNT bolts.
            if (start.m_82557_(end) < 0.005) continue;
            bolts.add(generateBolt(rng, start, end, DEPTH, JITTER));
        }

        Matrix4f     matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer vc  = bufferSource.m_6299_(
                LightningBoltRenderType.LIGHTNING_BOLT);

        for (List<Vec3> path : bolts) {
            renderRibbon(matrix, vc, path,
                    CR, CG, CB, CORE_OPACITY, CORE_WIDTH, packedLight);
        }
    }

    /**
     * The radius is uniform rather than area-weighted, so points cluster toward the cylinder's
     * axis.
     */
    private static Vec3 chestPoint(Random rng) {
        float  y     = Y_MIN + rng.nextFloat() * (Y_MAX - Y_MIN);
        double angle = rng.nextDouble() * 2.0 * Math.PI;
        double r     = rng.nextDouble() * RADIUS;
        return new Vec3(Math.cos(angle) * r,
                y,
                Math.sin(angle) * r + Z_OFFSET);
    }

    /**
     * The path is start, then the midpoints in order along the bolt, then end.
     */
    private static List<Vec3> generateBolt(Random rng, Vec3 start, Vec3 end,
                                           int depth, float jitter) {
        List<Vec3> path = new ArrayList<>();
        path.add(start);
        subdivide(rng, path, start, end, depth, jitter);
        path.add(end);
        return path;
    }

    /**
     * Recursing left, adding mid, then recursing right is an in-order traversal that keeps the
     * output list ordered from a to b.
     */
    private static void subdivide(Random rng, List<Vec3> out, Vec3 a, Vec3 b,
                                  int depth, float jitter) {
        if (depth == 0) return;
        Vec3 mid = a.m_82549_(b).m_82490_(0.5);
        Vec3 dir = b.m_82546_(a);
        float segLen = (float) dir.m_82553_();
        // p1 and p2 span the plane across the segment; the offset along p2 is half as large, so
        // the kinks lean toward p1.
        Vec3 p1 = findPerp(dir);
        Vec3 p2 = cross(dir.m_82541_(), p1);
        mid = mid
                .m_82549_(p1.m_82490_((float)(rng.nextGaussian() * jitter * segLen)))
                .m_82549_(p2.m_82490_((float)(rng.nextGaussian() * jitter * segLen * 0.5)));

        // Midpoints farther than 2.2 * RADIUS (0.264) horizontally from the cylinder axis are
        // scaled back onto that circle, keeping their height.
        double dz     = mid.f_82481_ - Z_OFFSET;
        double xzDist = Math.sqrt(mid.f_82479_ * mid.f_82479_ + dz * dz);
        if (xzDist > RADIUS * 2.2) {
            double s = RADIUS * 2.2 / xzDist;
            mid = new Vec3(mid.f_82479_ * s, mid.f_82480_, dz * s + Z_OFFSET);
        }
        // Jitter shrinks by 0.55 each level: 0.40, 0.22, then 0.121.
        subdivide(rng, out, a, mid, depth - 1, jitter * 0.55f);
        out.add(mid);
        subdivide(rng, out, mid, b, depth - 1, jitter * 0.55f);
    }

    /**
     * Two ribbons at right angles around each segment keep the bolt visible from any viewing
     * angle; halfW is the distance from the centre line to each ribbon edge.
     */
    private static void renderRibbon(Matrix4f matrix, VertexConsumer vc,
                                     List<Vec3> path,
                                     float r, float g, float b, float alpha,
                                     float halfW, int light) {
        for (int i = 0; i < path.size() - 1; i++) {
            Vec3 A      = path.get(i);
            Vec3 B      = path.get(i + 1);
            Vec3 segDir = B.m_82546_(A);
            // Zero-length segments are skipped because they have no direction to build the ribbon
            // frame from.
            if (segDir.m_82556_() < 1e-9) continue;
            Vec3 segNorm = segDir.m_82541_();

            Vec3 side1 = findPerp(segNorm).m_82490_(halfW);
            Vec3 side2 = cross(segNorm, side1.m_82541_()).m_82541_().m_82490_(halfW);

            float ax = (float) A.f_82479_, ay = (float) A.f_82480_, az = (float) A.f_82481_;
            float bx = (float) B.f_82479_, by = (float) B.f_82480_, bz = (float) B.f_82481_;

            quad(matrix, vc, ax, ay, az, bx, by, bz, side1, r, g, b, alpha, light);
            quad(matrix, vc, ax, ay, az, bx, by, bz, side2, r, g, b, alpha, light);
        }
    }

    /**
     * Six vertices form two triangles covering the strip from a - side to b + side, with no UV or
     * normal data.
     */
    private static void quad(Matrix4f m, VertexConsumer vc,
                             float ax, float ay, float az,
                             float bx, float by, float bz,
                             Vec3 side,
                             float r, float g, float b, float alpha, int light) {
        float sx = (float) side.f_82479_;
        float sy = (float) side.f_82480_;
        float sz = (float) side.f_82481_;
        vc.m_252986_(m, ax + sx, ay + sy, az + sz).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, ax - sx, ay - sy, az - sz).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, bx - sx, by - sy, bz - sz).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, ax + sx, ay + sy, az + sz).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, bx - sx, by - sy, bz - sz).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, bx + sx, by + sy, bz + sz).m_85950_(r, g, b, alpha).m_85969_(light).m_5752_();
    }

    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(
                a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_,
                a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }

    /**
     * Crosses v with the x axis unless v's x component is 0.9 or more, in which case it uses the y
     * axis, and returns the result normalized.
     */
    private static Vec3 findPerp(Vec3 v) {
        Vec3 arb = Math.abs(v.f_82479_) < 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        return cross(v, arb).m_82541_();
    }
}
