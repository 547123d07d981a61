/*
 * Draws random lightning around a living entity each frame from a JSON-configured layer. parse
 * turns the options into a layer, and render seeds a Random from the entity and gameTime. render
 * then builds sparks and branching bolts as lists of points and hands each list to renderGlow and
 * renderCore, which turn consecutive point pairs into triangles through quad. One Random feeds
 * every list, so the layout depends on the seed and on the exact order of random calls. All
 * vertices go into a single consumer for LightningBoltRenderType.LIGHTNING_BOLT.
 */
package org.soldevex.dreyse_heroes.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.renderer.renderlayer.AbstractPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.IPackRenderLayer;
import net.threetag.palladium.client.renderer.renderlayer.PackRenderLayerManager;
import net.threetag.palladium.util.context.DataContext;

import org.joml.Matrix4f;

/**
 * Renders procedural lightning bolts on players.
 * <p>
 * Generates short sparks near the body and branching bolts that jump from
 * the entity surface outward.  Each bolt has a core and a wider glow halo.
 * Bolts spawn from random points on the body and arc outward with random
 * forks.  The seed changes on an interval to create a flickering effect.
 * </p>
 */
public class LightningBoltRenderLayer extends AbstractPackRenderLayer {

    /**
     * Number of gameTime steps that one random layout is held for; the constructor clamps it to at
     * least 1.
     */
    private final int frequency;
    /**
     * Sparks generated per frame; zero or a negative value gives none.
     */
    private final int amount;
    private final Color coreColor;
    private final Color glowColor;
    private final float coreOpacity;
    private final float glowOpacity;
    /**
     * Passed to the renderers as halfW, so a ribbon spans twice this value across, and the default
     * 0.015 gives 0.03.
     */
    private final float coreWidth;
    private final float glowWidth;
    private final boolean normalTransparency;
    /**
     * Main bolts per frame; each can add one fork, so there are up to twice this many bolt paths.
     */
    private final int branchCount;
    /**
     * Length budget for a main bolt, spread over its 10 steps; forks get half of it over 6 steps.
     */
    private final float branchReach;

    public LightningBoltRenderLayer(int frequency, int amount,
                                    Color coreColor, Color glowColor,
                                    float coreOpacity, float glowOpacity,
                                    float coreWidth, float glowWidth,
                                    boolean normalTransparency,
                                    int branchCount, float branchReach) {
        // The clamp keeps gameTime / frequency in render from dividing by zero when the JSON gives
        // 0 or less.
        this.frequency = Math.max(1, frequency);
        this.amount = amount;
        this.coreColor = coreColor;
        this.glowColor = glowColor;
        this.coreOpacity = coreOpacity;
        this.glowOpacity = glowOpacity;
        this.coreWidth = coreWidth;
        this.glowWidth = glowWidth;
        this.normalTransparency = normalTransparency;
        this.branchCount = branchCount;
        this.branchReach = branchReach;
    }

    /**
     * Registers parse as the builder for layers whose type id is dreyse_heroes:lightning_bolt.
     */
    public static void init() {
        PackRenderLayerManager.registerParser(
                new ResourceLocation("dreyse_heroes", "lightning_bolt"),
                LightningBoltRenderLayer::parse
        );
    }

    /**
     * Each option falls back to a default when its key is absent, and colours go through
     * parseColor. The built layer is passed through IPackRenderLayer.parseConditions and the
     * result is cast back to this type.
     */
    public static LightningBoltRenderLayer parse(JsonObject json) {
        int frequency     = GsonHelper.m_13824_(json, "frequency", 1);
        int amount        = GsonHelper.m_13824_(json, "amount", 5);
        Color coreColor   = parseColor(json, "core_color", "#ffffff");
        Color glowColor   = parseColor(json, "glow_color", "#3c92ff");
        float coreOpacity = GsonHelper.m_13820_(json, "core_opacity", 1.0f);
        float glowOpacity = GsonHelper.m_13820_(json, "glow_opacity", 1.0f);
        float coreWidth   = GsonHelper.m_13820_(json, "core_width", 0.015f);
        float glowWidth   = GsonHelper.m_13820_(json, "glow_width", 0.035f);
        boolean normalTransparency =
                GsonHelper.m_13855_(json, "normal_transparency", true);
        int branchCount   = GsonHelper.m_13824_(json, "branch_count", 3);
        float branchReach = GsonHelper.m_13820_(json, "branch_reach", 0.6f);

        return (LightningBoltRenderLayer) IPackRenderLayer.parseConditions(
                new LightningBoltRenderLayer(
                        frequency, amount, coreColor, glowColor,
                        coreOpacity, glowOpacity, coreWidth, glowWidth,
                        normalTransparency, branchCount, branchReach),
                json);
    }

    @Override
    public void render(DataContext context, PoseStack poseStack,
                       MultiBufferSource bufferSource,
                       EntityModel<Entity> entityModel, int packedLight,
                       float limbSwing, float limbSwingAmount,
                       float partialTicks, float ageInTicks,
                       float netHeadYaw, float headPitch) {
        // A context without a living entity draws nothing.
        LivingEntity entity = context.getLivingEntity();
        if (entity == null) return;

        long gameTime = entity.m_9236_().m_46467_();
        // Integer division holds the seed for frequency consecutive gameTime values, so every
        // frame in that window rebuilds the same bolts. With frequency 4, times 100 to 103 give 25
        // and share a seed, and 104 gives 26. The m_19879_() term ties the seed to the entity as
        // well as to time.
        long seed     = entity.m_19879_() * 31337L + gameTime / frequency;
        // rng has to be consumed in the same order every frame, because adding, removing or
        // reordering any random call below changes every later shape.
        Random rng    = new Random(seed);

        float width  = entity.m_20205_();
        float height = entity.m_20206_();
        // All points are built around a vertical axis through the origin, with bodyRadius as half
        // the width.
        float bodyRadius = width / 2.0f;

        // renderGlow only compares camLocal with segment midpoints, so it must be in the same
        // space as the generated points.
        Vec3 camLocal = Minecraft.m_91087_().m_91290_().f_114358_.m_90583_()
                .m_82546_(entity.m_20318_(partialTicks));

        // Channels are scaled from 0 to 255 down to 0 to 1, so the default glow #3c92ff gives
        // about 0.235, 0.573 and 1.0.
        float gr = glowColor.getRed()   / 255.0f;
        float gg = glowColor.getGreen() / 255.0f;
        float gb = glowColor.getBlue()  / 255.0f;
        float cr = coreColor.getRed()   / 255.0f;
        float cg = coreColor.getGreen() / 255.0f;
        float cb = coreColor.getBlue()  / 255.0f;

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Sparks and bolts, glow and core alike, all go into this one consumer.
        VertexConsumer vc = bufferSource.m_6299_(
                LightningBoltRenderType.LIGHTNING_BOLT);

        // ── Short electric sparks (small forked jitter near body) ──
        List<List<Vec3>> sparks = new ArrayList<>();
        for (int i = 0; i < this.amount; i++) {
            sparks.add(generateSpark(rng, bodyRadius, height));
        }
        // Every spark glow is emitted before any spark core, and the glow width is passed as
        // halfW.
        for (List<Vec3> p : sparks) renderGlow(matrix, vc, p, camLocal, gr, gg, gb, this.glowOpacity, this.glowWidth, packedLight);
        for (List<Vec3> p : sparks) renderCore(matrix, vc, p, cr, cg, cb, this.coreOpacity, this.coreWidth, packedLight);

        // ── Branch-reaching bolts (long arcs from body surface) ──
        List<List<Vec3>> branches = new ArrayList<>();
        for (int b = 0; b < this.branchCount; b++) {
            List<Vec3> mainPath = generateBranch(rng, bodyRadius, height);
            branches.add(mainPath);

            // 50% chance for a fork off a random point on the main path
            if (mainPath.size() > 3 && rng.nextFloat() < 0.50f) {
                // A fork needs more than three points and a successful 0.5 roll. The roll is drawn
                // only when the size check passes, which shifts the random sequence. forkIdx runs
                // from 1 to size - 2, so a fork never starts at the first or last point; with 5
                // points, nextInt(3) gives 1, 2 or 3.
                int forkIdx = 1 + rng.nextInt(mainPath.size() - 2);
                // Each fork is added right after its main path, so the list can run main, fork,
                // main, and so on.
                branches.add(generateBranchFrom(rng,
                        mainPath.get(forkIdx), bodyRadius));
            }
        }
        // Bolt glows use 0.8 of glowOpacity, so the default 1.0 becomes 0.8; sparks keep the full
        // value.
        for (List<Vec3> p : branches) renderGlow(matrix, vc, p, camLocal, gr, gg, gb, this.glowOpacity * 0.8f, this.glowWidth, packedLight);
        for (List<Vec3> p : branches) renderCore(matrix, vc, p, cr, cg, cb, this.coreOpacity, this.coreWidth, packedLight);
    }

    // ── Branch-reaching bolt generation ─────────────────────────────────

    /** Generate a bolt that departs from a random point on the entity surface */
    private List<Vec3> generateBranch(Random rng, float bodyRadius,
                                      float height) {
        // The start sits at bodyRadius from the axis, at a random angle and a random height
        // between 0 and height.
        double startAngle = rng.nextDouble() * Math.PI * 2;
        Vec3 start = new Vec3(
                Math.cos(startAngle) * bodyRadius,
                rng.nextDouble() * height,
                Math.sin(startAngle) * bodyRadius);

        // The outward direction reuses startAngle horizontally and adds a vertical part between
        // -0.3 and 0.3 before m_82541_.
        Vec3 outDir = new Vec3(
                Math.cos(startAngle),
                (rng.nextDouble() - 0.5) * 0.6,
                Math.sin(startAngle)).m_82541_();

        return driftBolt(rng, start, outDir, bodyRadius,
                this.branchReach, 10);
    }

    /** Generate a fork departing from an existing bolt point */
    private List<Vec3> generateBranchFrom(Random rng, Vec3 origin,
                                          float bodyRadius) {
        // Three Gaussian components give a direction with no preferred axis.
        Vec3 outDir = new Vec3(
                rng.nextGaussian(),
                rng.nextGaussian(),
                rng.nextGaussian()).m_82541_();

        return driftBolt(rng, origin, outDir, bodyRadius,
                this.branchReach * 0.5f, 6);
    }

    /** Drift a bolt from a starting point in a biased direction */
    private List<Vec3> driftBolt(Random rng, Vec3 start, Vec3 dir,
                                 float bodyRadius, float maxReach,
                                 int steps) {
        // The path always holds start, followed by at most steps more points.
        List<Vec3> path = new ArrayList<>();
        path.add(start);

        Vec3 current  = dir;
        // With branchReach 0.6 over 10 steps, stepLen is 0.06, and the 0.7 to 1.3 factor at the
        // step makes each real step 0.042 to 0.078.
        double stepLen = maxReach / steps;
        // Width 0.6 gives maxDist = 0.3 + 0.6 = 0.9.
        float maxDist  = bodyRadius + maxReach;

        for (int s = 0; s < steps; s++) {
            Vec3 prev = path.get(path.size() - 1);

            // Random perpendicular kick for organic branching
            Vec3 perp = new Vec3(
                    rng.nextGaussian(),
                    rng.nextGaussian(),
                    rng.nextGaussian());
            perp = perp.m_82546_(
                    current.m_82490_(perp.m_82526_(current))).m_82541_();

            // Blend outward bias with perpendicular jitter
            current = current.m_82490_(0.5).m_82549_(
                    perp.m_82490_(0.35)).m_82541_();

            Vec3 next = prev.m_82549_(
                    current.m_82490_(stepLen * (0.7 + rng.nextDouble() * 0.6)));

            // Stop if bolt strays too far from body centre
            double xzDist = Math.sqrt(next.f_82479_ * next.f_82479_
                    + next.f_82481_ * next.f_82481_);
            // Only the horizontal distance is tested, so vertical travel is bounded only by the
            // step count. If the very first step exceeds the limit, the path is just the start
            // point: the renderers draw nothing for it, and a main bolt that short never forks.
            if (xzDist > maxDist) break;

            path.add(next);
        }

        return path;
    }

    // ── Spark generation (short jitter near body) ───────────────────────

    private static List<Vec3> generateSpark(Random rng, float bodyRadius,
                                            float height) {
        // Sparks sit at 0.8 to 2.2 times bodyRadius from the axis, which for width 0.6 is 0.24 to
        // 0.66, so some lie inside the body radius.
        double angle = rng.nextDouble() * Math.PI * 2;
        double dist  = bodyRadius * (0.8 + rng.nextDouble() * 1.4);
        float yPos   = (float) (rng.nextDouble() * height);

        Vec3 center = new Vec3(
                Math.cos(angle) * dist, yPos,
                Math.sin(angle) * dist);

        // Spark length is 0.05 to 0.25, centred on center along a random Gaussian direction.
        double sparkLen = 0.05 + rng.nextDouble() * 0.20;
        Vec3 dir = new Vec3(
                rng.nextGaussian(), rng.nextGaussian(), rng.nextGaussian())
                .m_82541_();

        Vec3 start = center.m_82546_(dir.m_82490_(sparkLen * 0.5));
        Vec3 end   = center.m_82549_(dir.m_82490_(sparkLen * 0.5));

        List<Vec3> path = new ArrayList<>();
        path.add(start);
        // Depth 2 inserts three midpoints between start and end in order, so each spark has five
        // points and four segments.
        subdivide(rng, path, start, end, 2, 0.50f);
        path.add(end);

        return path;
    }

    // ── Recursive midpoint-displacement subdivision ──────────────────────

    private static void subdivide(Random rng, List<Vec3> out,
                                  Vec3 a, Vec3 b, int depth, float jitter) {
        // Depth d inserts 2^d - 1 points. Appending the left half, then the midpoint, then the
        // right half keeps out ordered from a to b.
        if (depth == 0) return;
        Vec3 mid = a.m_82549_(b).m_82490_(0.5);
        Vec3 dir = b.m_82546_(a);

        float segLen = (float) dir.m_82553_();
        Vec3 p1 = findPerp(dir);
        Vec3 p2 = cross(dir.m_82541_(), p1);

        // Offsets scale with segment length, and the second axis gets half strength, so shorter
        // segments jitter less.
        mid = mid.m_82549_(p1.m_82490_(
                (float)(rng.nextGaussian() * jitter * segLen)));
        mid = mid.m_82549_(p2.m_82490_(
                (float)(rng.nextGaussian() * jitter * segLen * 0.5)));

        // jitter shrinks by 0.55 per level, for example from 0.5 to 0.275.
        subdivide(rng, out, a, mid, depth - 1, jitter * 0.55f);
        out.add(mid);
        subdivide(rng, out, mid, b, depth - 1, jitter * 0.55f);
    }

    // ── Camera-facing ribbon rendering ───────────────────────────────────

    private static void renderGlow(Matrix4f matrix, VertexConsumer vc,
                                    List<Vec3> path, Vec3 camLocal,
                                    float r, float g, float b,
                                    float alpha, float halfW, int light) {
        // Each consecutive point pair becomes one quad, so lists with fewer than two points draw
        // nothing.
        for (int i = 0; i < path.size() - 1; i++) {
            Vec3 A = path.get(i);
            Vec3 B = path.get(i + 1);
            Vec3 segDir = B.m_82546_(A);
            // Near-zero segments, midpoints almost at camLocal, and near-zero side vectors are
            // skipped, since none of them gives a usable side direction.
            if (segDir.m_82556_() < 1.0e-9) continue;

            Vec3 mid  = A.m_82549_(B).m_82490_(0.5);
            Vec3 toCam = camLocal.m_82546_(mid);
            if (toCam.m_82556_() < 1.0e-9) continue;

            // side is built from the segment direction and the direction to camLocal, so the
            // ribbon turns to face the camera point; halfW sets its length.
            Vec3 side = cross(segDir.m_82541_(), toCam.m_82541_())
                    .m_82541_().m_82490_(halfW);
            if (side.m_82556_() < 1.0e-12) continue;

            float ax = (float)A.f_82479_, ay = (float)A.f_82480_, az = (float)A.f_82481_;
            float bx = (float)B.f_82479_, by = (float)B.f_82480_, bz = (float)B.f_82481_;

            quad(matrix, vc, ax, ay, az, bx, by, bz, side, r, g, b, alpha, light);
        }
    }

    /**
     * Package-private and independent of the camera; each segment gets two crossed quads, so the
     * core keeps its width from any viewpoint.
     */
    static void renderCore(Matrix4f matrix, VertexConsumer vc,
                                    List<Vec3> path,
                                    float r, float g, float b,
                                    float alpha, float halfW, int light) {
        for (int i = 0; i < path.size() - 1; i++) {
            Vec3 A = path.get(i);
            Vec3 B = path.get(i + 1);
            Vec3 segDir = B.m_82546_(A);
            if (segDir.m_82556_() < 1.0e-9) continue;

            Vec3 segNorm = segDir.m_82541_();
            // side1 and side2 both come from findPerp and cross on the normalised segment, giving
            // the two crossed quad orientations.
            Vec3 side1 = findPerp(segNorm).m_82490_(halfW);
            Vec3 side2 = cross(segNorm, side1.m_82541_()).m_82541_()
                    .m_82490_(halfW);

            float ax = (float)A.f_82479_, ay = (float)A.f_82480_, az = (float)A.f_82481_;
            float bx = (float)B.f_82479_, by = (float)B.f_82480_, bz = (float)B.f_82481_;

            quad(matrix, vc, ax, ay, az, bx, by, bz, side1, r, g, b, alpha, light);
            quad(matrix, vc, ax, ay, az, bx, by, bz, side2, r, g, b, alpha, light);
        }
    }

    /**
     * Emits two triangles, A+side, A-side, B-side and A+side, B-side, B+side, to match the
     * TRIANGLES mode of LIGHTNING_BOLT; the strip is twice side wide.
     */
    private static void quad(Matrix4f m, VertexConsumer vc,
                              float ax, float ay, float az,
                              float bx, float by, float bz,
                              Vec3 side, float r, float g, float b,
                              float alpha, int light) {
        float sx = (float)side.f_82479_, sy = (float)side.f_82480_, sz = (float)side.f_82481_;
        // Each vertex chains m_252986_, m_85950_, m_85969_ and m_5752_ in the order the render
        // type's vertex format expects, so changing that format needs matching changes here.
        vc.m_252986_(m, ax+sx, ay+sy, az+sz).m_85950_(r,g,b,alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, ax-sx, ay-sy, az-sz).m_85950_(r,g,b,alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, bx-sx, by-sy, bz-sz).m_85950_(r,g,b,alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, ax+sx, ay+sy, az+sz).m_85950_(r,g,b,alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, bx-sx, by-sy, bz-sz).m_85950_(r,g,b,alpha).m_85969_(light).m_5752_();
        vc.m_252986_(m, bx+sx, by+sy, bz+sz).m_85950_(r,g,b,alpha).m_85969_(light).m_5752_();
    }

    // ── Maths ────────────────────────────────────────────────────────────

    private static Vec3 cross(Vec3 a, Vec3 b) {
        // Component-wise cross product a × b.
        return new Vec3(
                a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_,
                a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }

    /**
     * Uses the x axis unless the absolute x component of v is 0.9 or more, and otherwise the y
     * axis. For a unit v this keeps the helper away from parallel, so the cross product stays
     * nonzero; for v = (1, 0, 0) the y axis is used.
     */
    private static Vec3 findPerp(Vec3 v) {
        Vec3 arb = Math.abs(v.f_82479_) < 0.9
                ? new Vec3(1,0,0) : new Vec3(0,1,0);
        return cross(v, arb).m_82541_();
    }

    private static Color parseColor(JsonObject json, String key,
                                    String fallback) {
        // Any '#' is stripped, and a missing key falls back to the given default.
        String hex = GsonHelper.m_13851_(json, key, fallback)
                .replace("#", "");
        // Parsing as a long and casting keeps the low 32 bits, of which the low 24 become red,
        // green and blue, so "#3c92ff" gives 60, 146 and 255. Text that is not hexadecimal throws
        // NumberFormatException out of parse.
        int rgb = (int) Long.parseLong(hex, 16);
        return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }
}
