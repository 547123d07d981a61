/*
 * Renders an energy beam for a player: the configured LaserRenderer first draws its stock shapes,
 * with its size briefly scaled by the player's model scale and an optional width pulse. When any
 * effect is enabled, procedural geometry is then written straight into a vertex buffer. All
 * procedural effects share one BeamFrame, which maps a fraction along the beam plus an angle and
 * radius to a point, so tubes, streaks and dots bend and shake together. Animation runs on one
 * time value built from a tick count read through the player plus partialTicks. Per-item
 * randomness comes from a deterministic hash, so a given index looks the same every frame, and Fx
 * holds every tuning value, built once by the Serializer from JSON.
 */
package org.soldevex.dreyse_heroes.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.energybeam.EnergyBeamManager;
import net.threetag.palladium.client.energybeam.EnergyBeamRenderer;
import net.threetag.palladium.client.renderer.LaserRenderer;
import net.threetag.palladium.documentation.JsonDocumentationBuilder;
import net.threetag.palladium.util.PerspectiveValue;
import net.threetag.palladium.util.SizeUtil;
import net.threetag.palladium.util.context.DataContext;

import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

/**
 * A {@link LaserRenderer} wrapped in an {@link EnergyBeamRenderer}, plus optional procedural
 * effects drawn around/along the beam: a volumetric soft-glow aura, a round bright core, a
 * motion-streak trail travelling toward the target, and Kirby-krackle energy dots.
 *
 * <p>The {@code size} of the inner {@link LaserRenderer} also sets the width:height aspect of the
 * aura/core cross-section. FX left disabled render nothing.</p>
 */
public class LaserBeamRenderer extends EnergyBeamRenderer {

    /**
     * Its size is changed by render for one draw and then set back to defSize, so the next frame
     * starts from the configured size again.
     */
    private final LaserRenderer laserRenderer;
    /**
     * Checked first in render; when it yields false for the player, neither the stock beam nor any
     * FX is drawn.
     */
    private final PerspectiveValue<Boolean> visibility;
    private final Fx fx;

    /**
     * Passed to every vertex by vert, so FX geometry does not use the packedLight given to render.
     */
    private static final int FULL_BRIGHT = 15728880;
    private static final double TWO_PI = Math.PI * 2.0;

    public LaserBeamRenderer(LaserRenderer laserRenderer, PerspectiveValue<Boolean> visibility, Fx fx) {
        this.laserRenderer = laserRenderer;
        this.visibility = visibility;
        this.fx = fx;
    }

    /**
     * Hands a new Serializer, whose id is ID, to EnergyBeamManager.
     */
    public static void init() {
        EnergyBeamManager.registerRenderer(new Serializer());
    }

    /**
     * Draws the stock laser first and the FX after it, and both use the same time and widthMul, so
     * the stock beam and the round tubes pulse in step. The stock length is the endpoint distance
     * times scale.
     */
    @Override
    public void render(AbstractClientPlayer player, Vec3 startVec, Vec3 endVec, float scale, PoseStack poseStack, MultiBufferSource buffer, int packedLight, boolean firstPerson, float partialTicks) {
        if (!this.visibility.getForPlayer(player)) return;

        // time grows by 1.0 per 20 units of the tick count, and partialTicks keeps it smooth
        // between ticks. Every speed in Fx is measured per unit of this value.
        double time = (player.m_9236_().m_46467_() + partialTicks) / 20.0;
        // Computed once per frame and shared, so the stock size and the FX tube radii scale by the
        // same factor; it is 1 when pulse_amount is zero.
        float widthMul = this.fx.widthMul(time);

        // --- stock core/glow triangles (scaled by the laser "size" x width pulse) ---
        Vector2f defSize = this.laserRenderer.getSize();
        // These model scales apply only to the stock beam; the FX radii use widthMul alone.
        float sWidth = SizeUtil.getInstance().getModelWidthScale(player, partialTicks);
        float sHeight = SizeUtil.getInstance().getModelHeightScale(player, partialTicks);
        // mul writes into a fresh Vector2f, so defSize is left as it was. With size (2, 1), model
        // scales of 1 and widthMul 1.2, the stock beam draws at (2.4, 1.2).
        this.laserRenderer.size(defSize.mul(sWidth * widthMul, sHeight * widthMul, new Vector2f()))
                .length((float) startVec.m_82554_(endVec) * scale)
                .faceAndRender(DataContext.forEntity(player), poseStack, buffer, startVec, endVec, player.f_19797_, partialTicks);
        // Without this reset, the next frame's getSize would return the already scaled size and
        // scale it again, so the beam would grow or shrink every frame.
        this.laserRenderer.size(defSize);

        if (this.fx.any()) {
            this.renderFx(player, startVec, endVec, scale, poseStack, buffer, time, widthMul);
        }
    }

    // =========================================================================
    // Procedural FX
    // =========================================================================

    private void renderFx(AbstractClientPlayer player, Vec3 start, Vec3 end, float scale, PoseStack poseStack, MultiBufferSource buffer, double time, float widthMul) {
        // Builds an orthonormal frame around the beam: dir runs along it, and r1 and r2 lie across
        // it.
        Vec3 diff = end.m_82546_(start);
        double rawLen = diff.m_82553_();
        // Both guards are needed. The first protects the division by rawLen. The second protects
        // the division by f.len in renderStreaks, which would hit zero when scale is zero, even on
        // a long beam.
        if (rawLen < 1.0E-4) return;
        double len = rawLen * scale;
        if (len < 1.0E-4) return;

        // dir is divided by the unscaled rawLen, so it stays a unit vector whatever scale is.
        Vec3 dir = diff.m_82490_(1.0 / rawLen);
        // A reference axis almost parallel to dir would give a tiny, unstable cross product, so
        // beams whose |y| is 0.999 or more use the x axis instead.
        Vec3 up = Math.abs(dir.f_82480_) < 0.999 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 r1 = cross(dir, up).m_82541_();
        // dir and r1 are unit length and perpendicular, so r2 is perpendicular to both. r1 and r2
        // span the cross-section that BeamFrame.ring uses.
        Vec3 r2 = cross(dir, r1).m_82541_();

        // vert applies this pose matrix, so every FX coordinate below is an offset from the pose
        // origin.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // Translucent stacks faithfully (saturated colours stay saturated). Additive glows hotter
        // but blows colours out toward yellow/white as layers overlap.
        VertexConsumer vc = buffer.m_6299_(this.fx.additive ? LaserFxRenderType.ADDITIVE : LaserFxRenderType.TRANSLUCENT);

        BeamFrame f = new BeamFrame(dir, r1, r2, len, this.fx);

        // Effects are emitted into the one shared buffer in this order: core, aura, streaks, dots.
        // Each can be switched off on its own.
        if (this.fx.coreRound) this.renderCore(vc, matrix, f, time, widthMul);
        if (this.fx.aura) this.renderAura(vc, matrix, f, time, widthMul);
        if (this.fx.streaks > 0) this.renderStreaks(vc, matrix, f, time);
        if (this.fx.kirbyDots > 0) this.renderKirbyDots(vc, matrix, f, time);
    }

    /** Bright round tube at the very centre. */
    private void renderCore(VertexConsumer vc, Matrix4f m, BeamFrame f, double time, float widthMul) {
        // The core reuses the aura's segment and step counts and passes centerBias 0, so every
        // core shell gets the same alpha, coreBrightness.
        this.renderTube(vc, m, f, time, widthMul, this.fx.coreRadius, this.fx.coreShells, this.fx.auraSegments, this.fx.auraSteps, this.fx.coreColor, this.fx.coreBrightness, 0.0, this.fx.turbulence, this.fx.turbulenceSpeed);
    }

    /** Soft volumetric cylinder, stacking radially so the middle reads brightest. */
    private void renderAura(VertexConsumer vc, Matrix4f m, BeamFrame f, double time, float widthMul) {
        // centerBias 0.6 makes outer shells fainter. With the default opacity 0.5 and 6 shells,
        // the innermost shell (fraction 1/6) gets 0.5 × 0.9 = 0.45 and the outermost gets 0.5 ×
        // 0.4 = 0.2, and the overlap near the axis reads brightest.
        this.renderTube(vc, m, f, time, widthMul, this.fx.auraRadius, this.fx.auraShells, this.fx.auraSegments, this.fx.auraSteps, this.fx.auraColor, this.fx.auraOpacity, 0.6, this.fx.turbulence, this.fx.turbulenceSpeed);
    }

    /**
     * Generic concentric tube.
     *
     * @param baseRadius  radius of the outermost shell (pre width-multiplier)
     * @param shells      number of radial rings to stack
     * @param centerBias  0 = every shell equal opacity; higher brightens the central shells
     * @param turbulence  animated radial noise on the surface (0 = perfect cylinder; higher = lively rippling)
     */
    private void renderTube(VertexConsumer vc, Matrix4f m, BeamFrame f, double time, float widthMul, double baseRadius, int shells, int sides, int steps, Color color, float opacity, double centerBias, double turbulence, double turbSpeed) {
        // Colour channels become 0–1 floats; alpha comes from the shell, not from the Color.
        float cr = color.getRed() / 255f, cg = color.getGreen() / 255f, cb = color.getBlue() / 255f;
        double nt = time * turbSpeed;

        // Centreline points and their distances along the beam are sampled once and shared by all
        // shells. steps is at least 1 from Fx, so ft never divides by zero.
        Vec3[] c = new Vec3[steps + 1];
        double[] along = new double[steps + 1];
        for (int i = 0; i <= steps; i++) {
            double ft = (double) i / steps;
            c[i] = f.centerline(ft, time);
            along[i] = ft * f.len;
        }

        // Shells grow outward: shell s has radius baseRadius × widthMul × (s+1)/shells, so the
        // last shell has the full radius and none has zero size.
        for (int s = 0; s < shells; s++) {
            double shellFraction = (double) (s + 1) / shells;
            double radius = baseRadius * widthMul * shellFraction;
            // A shell whose alpha ends at zero or below (opacity 0, or centerBias × fraction ≥ 1)
            // is skipped and emits nothing.
            float shellA = clamp(opacity * (float) (1.0 - centerBias * shellFraction));
            if (shellA <= 0f) continue;
            // Every step and side becomes one quad, so a tube emits shells × steps × sides quads;
            // the aura defaults give 6 × 24 × 12 = 1728.
            for (int i = 0; i < steps; i++) {
                Vec3 c0 = c[i], c1 = c[i + 1];
                for (int j = 0; j < sides; j++) {
                    // The full turn is split into sides equal wedges; at j + 1 = sides, a1 reaches
                    // 2π and closes the ring at the start angle.
                    double a0 = TWO_PI * j / sides;
                    double a1 = TWO_PI * (j + 1) / sides;
                    // Per-vertex noise sampled by angle and distance along the beam, animated over time.
                    double t00 = radius * turbulence * surfaceNoise(a0, along[i], nt);
                    // Each corner samples noise at its own angle and distance, so neighbouring
                    // quads get matching corner offsets and the rippling surface stays closed.
                    double t01 = radius * turbulence * surfaceNoise(a1, along[i], nt);
                    double t10 = radius * turbulence * surfaceNoise(a0, along[i + 1], nt);
                    double t11 = radius * turbulence * surfaceNoise(a1, along[i + 1], nt);
                    // Corners run ring i at a0, ring i at a1, ring i+1 at a1, ring i+1 at a0, a
                    // consistent winding for every quad.
                    Vec3 va = c0.m_82549_(f.ring(a0, radius, t00));
                    Vec3 vb = c0.m_82549_(f.ring(a1, radius, t01));
                    Vec3 vc2 = c1.m_82549_(f.ring(a1, radius, t11));
                    Vec3 vd = c1.m_82549_(f.ring(a0, radius, t10));
                    emitQuad(vc, m, va, vb, vc2, vd, cr, cg, cb, shellA);
                }
            }
        }
    }

    /**
     * Three sine waves with amplitudes 1, 0.6 and 0.4 vary by angle, distance along the beam and
     * time. Their sum stays within ±2, and halving it keeps the result within ±1, so the radial
     * push never exceeds radius × turbulence.
     */
    private static double surfaceNoise(double ang, double along, double nt) {
        double s = Math.sin(ang * 2.0 + along * 7.0 - nt * 1.0)
                + 0.6 * Math.sin(ang * 4.0 - along * 13.0 + nt * 1.7)
                + 0.4 * Math.sin(ang * 6.0 + along * 4.0 - nt * 2.5);
        return s / 2.0;
    }

    /** A few bright quad streaks racing target-ward with a fading tail. */
    private void renderStreaks(VertexConsumer vc, Matrix4f m, BeamFrame f, double time) {
        Color col = this.fx.streakColor;
        float cr = col.getRed() / 255f, cg = col.getGreen() / 255f, cb = col.getBlue() / 255f;
        // dt is the streak length as a fraction of the beam. For example, streak_length 8 (0.5
        // after /16) on a beam 4 long gives 0.125.
        double dt = this.fx.streakLength / f.len;

        for (int k = 0; k < this.fx.streaks; k++) {
            // Seeds are fixed per index, so a streak's angle and radius never change; hash(0, …)
            // is 0, so streak 0 sits at angle 0.
            double seed = hash(k, 12.9);
            // head wraps from 1 back to 0, so each streak crosses the beam once every
            // 1/streakSpeed time units.
            double head = fract(seed + time * this.fx.streakSpeed);
            double tail = head - dt;
            // Near the start, the tail is clipped to the origin so the streak grows in. A head
            // within 1.0E-4 of it is skipped as a degenerate quad.
            if (tail < 0.0) tail = 0.0;
            if (head - tail < 1.0E-4) continue;

            double ang = seed * Math.PI * 2.0;
            // Streaks sit between 0.5 and 3.5 thicknesses off the axis, using a second hash so
            // their radius does not follow their angle.
            double r = this.fx.streakThickness * (0.5 + 3.0 * hash(k, 91.7));
            Vec3 off = f.ring(ang, r);
            Vec3 a = f.centerline(tail, time).m_82549_(off);
            Vec3 b = f.centerline(head, time).m_82549_(off);

            // The half-widths lie along the fixed cross axes, not the camera's, which is why a
            // second, perpendicular quad is drawn.
            Vec3 w1 = f.perp1.m_82490_(this.fx.streakThickness * 0.5);
            Vec3 w2 = f.perp2.m_82490_(this.fx.streakThickness * 0.5);
            // Two crossed quads so it reads from any angle, fading tail->head.
            emitQuadGrad(vc, m, a.m_82546_(w1), a.m_82549_(w1), b.m_82549_(w1), b.m_82546_(w1), cr, cg, cb, 0f, this.fx.streakOpacity);
            emitQuadGrad(vc, m, a.m_82546_(w2), a.m_82549_(w2), b.m_82549_(w2), b.m_82546_(w2), cr, cg, cb, 0f, this.fx.streakOpacity);
        }
    }

    /** Small bright billboarded dots drifting and flickering along the beam — Kirby-krackle. */
    private void renderKirbyDots(VertexConsumer vc, Matrix4f m, BeamFrame f, double time) {
        Color col = this.fx.kirbyColor;
        float cr = col.getRed() / 255f, cg = col.getGreen() / 255f, cb = col.getBlue() / 255f;

        // Dots are billboards. Each quad is built from the camera's up vector and the negated
        // camLeftV, so it faces the viewer whatever the beam frame.
        Camera cam = Minecraft.m_91087_().f_91063_.m_109153_();
        Vector3f camUp = cam.m_253028_();
        Vector3f camLeftV = cam.m_252775_();
        Vec3 right = new Vec3(-camLeftV.x(), -camLeftV.y(), -camLeftV.z());
        Vec3 up = new Vec3(camUp.x(), camUp.y(), camUp.z());

        double spread = this.fx.kirbySize * 5.0;
        for (int k = 0; k < this.fx.kirbyDots; k++) {
            // Four independent hashes per dot set its start position, drift, radius and flicker,
            // and all of them stay fixed for each index.
            double s0 = hash(k, 127.1), s1 = hash(k, 311.7), s2 = hash(k, 74.7), s3 = hash(k, 269.5);

            // s1 − 0.5 lies in [−0.5, 0.5), so dots drift toward either end at different rates,
            // and a dot with s1 near 0.5 barely moves; fract wraps them back onto the beam.
            double t = fract(s0 + time * this.fx.kirbySpeed * 0.2 * (s1 - 0.5));
            double ang = s1 * Math.PI * 2.0 + time * this.fx.kirbySpeed * (s2 - 0.5);
            // Radius ranges from 15% up to 100% of spread, which is five dot sizes, so no dot sits
            // exactly on the axis.
            double rad = spread * (0.15 + 0.85 * s2);
            Vec3 pos = f.centerline(t, time).m_82549_(f.ring(ang, rad));

            // size is a half-extent: the quad spans pos ± size along each camera axis, so its
            // width falls between 1 and 3 × kirbySize.
            double size = this.fx.kirbySize * (0.5 + 1.0 * s3);
            // flick ranges from −0.1 to 1.0, so for part of each cycle alpha clamps to 0 and the
            // dot is skipped. Its rate differs per dot through s0.
            float flick = (float) (0.45 + 0.55 * Math.sin(time * (4.0 + 6.0 * s0) + s1 * 7.3));
            float a = clamp(this.fx.kirbyOpacity * flick);
            if (a <= 0f) continue;

            Vec3 r = right.m_82490_(size);
            Vec3 u = up.m_82490_(size);
            emitQuad(vc, m, pos.m_82546_(r).m_82546_(u), pos.m_82549_(r).m_82546_(u), pos.m_82549_(r).m_82549_(u), pos.m_82546_(r).m_82549_(u), cr, cg, cb, a);
        }
    }

    // =========================================================================
    // Vertex emission helpers
    // =========================================================================

    private static void vert(VertexConsumer vc, Matrix4f m, Vec3 p, float r, float g, float b, float a) {
        // Each vertex passes m together with its position, then its colour and FULL_BRIGHT, in
        // this call order.
        vc.m_252986_(m, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_85950_(r, g, b, a).m_85969_(FULL_BRIGHT).m_5752_();
    }

    /** Emits a quad (2 triangles) with uniform colour/alpha in winding a,b,c then a,c,d. */
    private static void emitQuad(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float r, float g, float bl, float al) {
        // A quad costs six vertices: two triangles that share the a–c diagonal.
        vert(vc, m, a, r, g, bl, al);
        vert(vc, m, b, r, g, bl, al);
        vert(vc, m, c, r, g, bl, al);
        vert(vc, m, a, r, g, bl, al);
        vert(vc, m, c, r, g, bl, al);
        vert(vc, m, d, r, g, bl, al);
    }

    /** Like {@link #emitQuad} but vertices a,b take alphaAB and c,d take alphaCD (tail->head fade). */
    private static void emitQuadGrad(VertexConsumer vc, Matrix4f m, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float r, float g, float bl, float alphaAB, float alphaCD) {
        // In renderStreaks, a and b are tail corners and c and d are head corners, so alpha blends
        // from alphaAB at the tail to alphaCD at the head.
        vert(vc, m, a, r, g, bl, alphaAB);
        vert(vc, m, b, r, g, bl, alphaAB);
        vert(vc, m, c, r, g, bl, alphaCD);
        vert(vc, m, a, r, g, bl, alphaAB);
        vert(vc, m, c, r, g, bl, alphaCD);
        vert(vc, m, d, r, g, bl, alphaCD);
    }

    // =========================================================================
    // Math helpers
    // =========================================================================

    /** Deterministic pseudo-random value in [0, 1) from an index and a salt. */
    private static double hash(int i, double k) {
        // The sine of i × k is multiplied by 43758.5453 and only the fractional part is kept. The
        // same i and k always give the same value, and i = 0 gives 0 for any k.
        return fract(Math.sin(i * k) * 43758.5453);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(v, 1f));
    }

    private static double fract(double x) {
        // The result is in [0, 1) for negative input too: fract(−0.25) = −0.25 − (−1) = 0.75.
        return x - Math.floor(x);
    }

    private static Vec3 cross(Vec3 a, Vec3 b) {
        // Right-handed cross product, perpendicular to both inputs and zero when they are
        // parallel, which renderFx avoids by choosing up.
        return new Vec3(a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_,
                a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }

    // =========================================================================
    // Beam frame (cylindrical coords + per-point centerline distortion)
    // =========================================================================

    private static final class BeamFrame {
        /**
         * Cylindrical frame around the beam: normDir runs along it, perp1 and perp2 span the
         * cross-section, and len is the scaled length that t = 1 maps to.
         */
        final Vec3 normDir, perp1, perp2;
        final double len;
        final Fx fx;

        BeamFrame(Vec3 normDir, Vec3 perp1, Vec3 perp2, double len, Fx fx) {
            this.normDir = normDir;
            this.perp1 = perp1;
            this.perp2 = perp2;
            this.len = len;
            this.fx = fx;
        }

        Vec3 ring(double angle, double radius) {
            return this.ring(angle, radius, 0.0);
        }

        /**
         * @param turbOffset scalar added to both axes (a radial push outward/inward), keeping the
         *                   cross-section segment count but making its silhouette wobble for the
         *                   "rippling energy" look. 0 -> untouched regular cross-section.
         */
        Vec3 ring(double angle, double radius, double turbOffset) {
            // cross_rotation turns the cross-section; aspectX/aspectY (from "size") make it a
            // width x height ellipse so a 4-segment diamond can become a flat rectangle too.
            double a = angle + this.fx.crossRotation;
            // With crossRotation 0, aspectX 1 and aspectY 0.5, angle 0 gives radius × perp1 and
            // angle π/2 gives 0.5 × radius × perp2: an ellipse half as tall as it is wide.
            double cx = Math.cos(a), cy = Math.sin(a);
            // The turbulence push is not multiplied by the aspect, so on a flattened cross-section
            // it moves both axes by the same amount.
            double off1 = cx * radius * this.fx.aspectX + cx * turbOffset;
            double off2 = cy * radius * this.fx.aspectY + cy * turbOffset;
            return this.perp1.m_82490_(off1).m_82549_(this.perp2.m_82490_(off2));
        }

        /**
         * t is the fraction along the beam, 0 at the pose origin and len along normDir at 1.
         * Offsets are only sideways, and they apply at t = 0 and t = 1 too.
         */
        Vec3 centerline(double t, double time) {
            Vec3 p = this.normDir.m_82490_(this.len * t);
            double off1 = 0.0, off2 = 0.0;
            if (this.fx.distortion > 0.0) {
                double along = t * this.len;
                // distortionScale × along × 2π gives distortionScale full waves per block of
                // length, so a short beam shows fewer wiggles; the time term moves the waves along
                // the beam.
                double ph = this.fx.distortionScale * along * Math.PI * 2.0 + this.fx.distortionSpeed * time;
                // Two detuned sines so the warp looks organic rather than a metronomic snake.
                double s = 0.7 * Math.sin(ph) + 0.3 * Math.sin(ph * 1.7 + 2.1);
                // The weights 0.7 and 0.3 keep s within ±1, so the warp stays within ±distortion
                // and moves only along perp1.
                off1 += this.fx.distortion * s;
            }
            if (this.fx.vibrate > 0.0) {
                // seg changes vibrateSpeed times per time unit. Within one seg the shake offset is
                // constant, and then it jumps to a new hashed value.
                int seg = (int) Math.floor(time * this.fx.vibrateSpeed);
                // 2 × (hash − 0.5) lies in [−1, 1), so each axis shakes within ±vibrate; different
                // salts make the two axes move independently.
                off1 += this.fx.vibrate * 2.0 * (hash(seg, 127.1) - 0.5);
                off2 += this.fx.vibrate * 2.0 * (hash(seg, 311.7) - 0.5);
            }
            return p.m_82549_(this.perp1.m_82490_(off1)).m_82549_(this.perp2.m_82490_(off2));
        }
    }

    // =========================================================================
    // Config
    // =========================================================================

    public static final class Fx {
        /**
         * Read-only settings built by fxFromJson. Lengths are already divided by 16 and
         * crossRotation is in radians. For positive sizes, the larger of aspectX and aspectY is 1.
         */
        final boolean additive;
        final boolean aura;
        final Color auraColor;
        final double auraRadius;
        final float auraOpacity;
        final int auraShells, auraSegments, auraSteps;

        final boolean coreRound;
        final Color coreColor;
        final double coreRadius;
        final float coreBrightness;
        final int coreShells;

        final double turbulence, turbulenceSpeed;
        final double aspectX, aspectY, crossRotation;

        final double distortion, distortionScale, distortionSpeed;
        final float pulseAmount;
        final double pulseSpeed;
        final double vibrate, vibrateSpeed;

        final int streaks;
        final Color streakColor;
        final double streakLength, streakSpeed, streakThickness;
        final float streakOpacity;

        final int kirbyDots;
        final Color kirbyColor;
        final double kirbySize;
        final float kirbyOpacity;
        final double kirbySpeed;

        /**
         * Parameter order differs from field order: additive and the cross-section values come
         * last, matching the call in fxFromJson.
         */
        Fx(boolean aura, Color auraColor, double auraRadius, float auraOpacity, int auraShells, int auraSegments, int auraSteps,
           boolean coreRound, Color coreColor, double coreRadius, float coreBrightness, int coreShells,
           double distortion, double distortionScale, double distortionSpeed,
           float pulseAmount, double pulseSpeed,
           double vibrate, double vibrateSpeed,
           int streaks, Color streakColor, double streakLength, double streakSpeed, double streakThickness, float streakOpacity,
           int kirbyDots, Color kirbyColor, double kirbySize, float kirbyOpacity, double kirbySpeed, boolean additive,
           double turbulence, double turbulenceSpeed, double aspectX, double aspectY, double crossRotation) {
            this.additive = additive;
            this.turbulence = turbulence;
            this.turbulenceSpeed = turbulenceSpeed;
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.crossRotation = crossRotation;
            this.aura = aura;
            this.auraColor = auraColor;
            this.auraRadius = auraRadius;
            this.auraOpacity = auraOpacity;
            // Shell, segment and step counts are raised to at least 1, 3 and 1, so renderTube
            // never divides by zero and each ring has at least three sides. Streak and dot counts
            // are not raised; zero or below draws none.
            this.auraShells = Math.max(1, auraShells);
            this.auraSegments = Math.max(3, auraSegments);
            this.auraSteps = Math.max(1, auraSteps);
            this.coreRound = coreRound;
            this.coreColor = coreColor;
            this.coreRadius = coreRadius;
            this.coreBrightness = coreBrightness;
            this.coreShells = Math.max(1, coreShells);
            this.distortion = distortion;
            this.distortionScale = distortionScale;
            this.distortionSpeed = distortionSpeed;
            this.pulseAmount = pulseAmount;
            this.pulseSpeed = pulseSpeed;
            this.vibrate = vibrate;
            this.vibrateSpeed = vibrateSpeed;
            this.streaks = streaks;
            this.streakColor = streakColor;
            this.streakLength = streakLength;
            this.streakSpeed = streakSpeed;
            this.streakThickness = streakThickness;
            this.streakOpacity = streakOpacity;
            this.kirbyDots = kirbyDots;
            this.kirbyColor = kirbyColor;
            this.kirbySize = kirbySize;
            this.kirbyOpacity = kirbyOpacity;
            this.kirbySpeed = kirbySpeed;
        }

        /**
         * Distortion, vibration and turbulence only reshape these four effects, so they don't
         * count here; pulse alone still changes the stock beam through widthMul.
         */
        boolean any() {
            return this.aura || this.coreRound || this.streaks > 0 || this.kirbyDots > 0;
        }

        float widthMul(double time) {
            if (this.pulseAmount <= 0f) return 1f;
            double a = Math.sin(time * this.pulseSpeed);
            double b = Math.sin(time * this.pulseSpeed * 1.7 + 1.3);
            // The weighted sines stay within ±1, so the result lies in [1 − pulseAmount, 1 +
            // pulseAmount]; pulse_amount 0.2 swings widths between 0.8 and 1.2.
            return (float) (1.0 + this.pulseAmount * (0.6 * a + 0.4 * b));
        }
    }

    /**
     * Builds a LaserBeamRenderer from one JSON object. The same object feeds the stock
     * LaserRenderer, visibility and the FX keys, so they share one set of property names.
     */
    public static class Serializer extends EnergyBeamRenderer.Serializer {

        public static final ResourceLocation ID = new ResourceLocation("dreyse_heroes", "laser");

        @Override
        public EnergyBeamRenderer fromJson(JsonObject json) {
            return new LaserBeamRenderer(
                    LaserRenderer.fromJson(json),
                    PerspectiveValue.getFromJson(json, "visibility", JsonElement::getAsBoolean, true),
                    fxFromJson(json)
            );
        }

        private static Fx fxFromJson(JsonObject json) {
            // glow_color is the default for aura_color and kirby_color, and core_color is the
            // default for streak_color, so one key can tint several effects.
            Color glowColor = parseColor(json, "glow_color", Color.WHITE);
            Color coreColor = parseColor(json, "core_color", Color.WHITE);

            // ["x","y"] component ratio from "size"; normalised so the bigger model axis stays 1.0
            // (cross-section keeps full size and only reshapes/rotates).
            float[] sz = parseSize(json);
            // For example, size [4, 2] gives maxDim 4, so aspectX is 1 and aspectY is 0.5; a
            // scalar size or the 1×1 fallback gives 1 and 1. The 1.0E-4 floor avoids dividing by
            // zero when both values are zero.
            float maxDim = Math.max(Math.max(sz[0], sz[1]), 1.0E-4F);
            double aspectX = sz[0] / maxDim;
            double aspectY = sz[1] / maxDim;

            // Arguments follow the Fx constructor order exactly. Pixel lengths are divided by 16
            // here, while opacities, speeds, counts and turbulence pass through unchanged.
            return new Fx(
                    GsonHelper.m_13855_(json, "aura", false),
                    parseColor(json, "aura_color", glowColor),
                    GsonHelper.m_13820_(json, "aura_radius", 6.0F) / 16.0,
                    GsonHelper.m_13820_(json, "aura_opacity", 0.5F),
                    GsonHelper.m_13824_(json, "aura_shells", 6),
                    GsonHelper.m_13824_(json, "aura_segments", 12),
                    GsonHelper.m_13824_(json, "aura_steps", 24),

                    GsonHelper.m_13855_(json, "core_round", false),
                    coreColor,
                    GsonHelper.m_13820_(json, "core_radius", 1.5F) / 16.0,
                    GsonHelper.m_13820_(json, "core_brightness", 0.85F),
                    GsonHelper.m_13824_(json, "core_shells", 4),

                    GsonHelper.m_13820_(json, "distortion", 0.0F) / 16.0,
                    GsonHelper.m_13820_(json, "distortion_scale", 2.0F),
                    GsonHelper.m_13820_(json, "distortion_speed", 1.0F),

                    GsonHelper.m_13820_(json, "pulse_amount", 0.0F),
                    GsonHelper.m_13820_(json, "pulse_speed", 12.0F),

                    GsonHelper.m_13820_(json, "vibrate", 0.0F) / 16.0,
                    GsonHelper.m_13820_(json, "vibrate_speed", 30.0F),

                    GsonHelper.m_13824_(json, "streaks", 0),
                    parseColor(json, "streak_color", coreColor),
                    GsonHelper.m_13820_(json, "streak_length", 8.0F) / 16.0,
                    GsonHelper.m_13820_(json, "streak_speed", 1.5F),
                    GsonHelper.m_13820_(json, "streak_thickness", 1.0F) / 16.0,
                    GsonHelper.m_13820_(json, "streak_opacity", 0.8F),

                    GsonHelper.m_13824_(json, "kirby_dots", 0),
                    parseColor(json, "kirby_color", glowColor),
                    GsonHelper.m_13820_(json, "kirby_size", 2.0F) / 16.0,
                    GsonHelper.m_13820_(json, "kirby_opacity", 0.7F),
                    GsonHelper.m_13820_(json, "kirby_speed", 0.5F),

                    GsonHelper.m_13855_(json, "additive", false),

                    GsonHelper.m_13820_(json, "turbulence", 0.0F),
                    GsonHelper.m_13820_(json, "turbulence_speed", 3.0F),
                    aspectX,
                    aspectY,
                    Math.toRadians(GsonHelper.m_13820_(json, "cross_rotation", 0.0F))
            );
        }

        /** Reads {@code "size"} (["x","y"] or a scalar), falling back to 1x1. */
        private static float[] parseSize(JsonObject json) {
            // Only a two-element array or a single primitive is accepted. Any other shape, or a
            // RuntimeException while reading numbers, such as from a non-numeric string, falls
            // back to 1×1.
            if (json.has("size")) {
                try {
                    JsonElement el = json.get("size");
                    if (el.isJsonArray()) {
                        JsonArray arr = el.getAsJsonArray();
                        if (arr.size() == 2) return new float[]{arr.get(0).getAsFloat(), arr.get(1).getAsFloat()};
                    } else if (el.isJsonPrimitive()) {
                        float v = el.getAsFloat();
                        return new float[]{v, v};
                    }
                } catch (RuntimeException ignored) {
                }
            }
            return new float[]{1f, 1f};
        }

        private static Color parseColor(JsonObject json, String key, Color fallback) {
            // Only a primitive is decoded. Color.decode reads forms such as "#FF8800", "0xFF8800"
            // or a decimal integer, and a string it cannot parse yields the fallback instead of
            // failing the load.
            if (json.has(key) && json.get(key).isJsonPrimitive()) {
                try {
                    return Color.decode(json.get(key).getAsString());
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
            return fallback;
        }

        @Override
        public void generateDocumentation(JsonDocumentationBuilder builder) {
            // Adds the stock LaserRenderer properties first, then visibility and each FX key that
            // fxFromJson reads.
            builder.setTitle("Laser");
            LaserRenderer.generateDocumentation(builder, 2, false);
            // The example gives visibility as an object with first_person and third_person flags.
            JsonObject exampleJson = new JsonObject();
            exampleJson.addProperty("first_person", true);
            exampleJson.addProperty("third_person", true);
            builder.addProperty("visibility", Boolean.class).description("Determines if its visible.").fallback(true).exampleJson(exampleJson);

            builder.addProperty("additive", Boolean.class).description("FX blend mode. false (default) = translucent, colour-faithful. true = additive glow, brighter/hotter but saturated colours drift toward yellow/white as layers stack.").fallback(false);

            // FX
            builder.addProperty("aura", Boolean.class).description("Enables a volumetric soft glow aura (replaces the look of hard bloom rings).").fallback(false);
            builder.addProperty("aura_color", Color.class).description("Aura colour. Defaults to glow_color.").fallback(Color.WHITE);
            builder.addProperty("aura_radius", Float.class).description("Aura radius in pixels (/16).").fallback(6.0f);
            builder.addProperty("aura_opacity", Float.class).description("Aura opacity per shell (0-1).").fallback(0.5f);
            builder.addProperty("aura_shells", Integer.class).description("Concentric shells; more = smoother, denser glow.").fallback(6);
            builder.addProperty("aura_segments", Integer.class).description("Radial sides of the aura tube.").fallback(12);
            builder.addProperty("aura_steps", Integer.class).description("Lengthwise subdivisions (more = smoother bend under distortion).").fallback(24);

            builder.addProperty("core_round", Boolean.class).description("Replaces the square stock core with a bright round tube core (set core_opacity/glow_opacity to 0 to hide the stock box).").fallback(false);
            builder.addProperty("core_radius", Float.class).description("Round core radius in pixels (/16).").fallback(1.5f);
            builder.addProperty("core_brightness", Float.class).description("Round core opacity per shell; higher saturates into a hot white-ish core. Uses core_color.").fallback(0.85f);
            builder.addProperty("core_shells", Integer.class).description("Round core shell count (more = brighter, denser).").fallback(4);

            builder.addProperty("turbulence", Float.class).description("Animated radial noise on the core/aura surface (0 = perfect cylinder, ~0.25 = lively rippling energy). Keeps the beam straight but makes its silhouette dynamic.").fallback(0.0f);
            builder.addProperty("turbulence_speed", Float.class).description("How fast the turbulence ripples animate/flow.").fallback(3.0f);
            builder.addProperty("cross_rotation", Float.class).description("Rotates the core/aura cross-section in degrees (e.g. 45 turns a 4-segment diamond into a flat rectangle). The cross-section's width:height aspect follows the \"size\" property.").fallback(0.0f);

            builder.addProperty("distortion", Float.class).description("Sideways warp amplitude in pixels (/16). Affects the aura/streaks/dots centerline.").fallback(0.0f);
            builder.addProperty("distortion_scale", Float.class).description("Waves per block of beam length (so a close/short beam stays smooth instead of wiggling).").fallback(2.0f);
            builder.addProperty("distortion_speed", Float.class).description("How fast the warp travels.").fallback(1.0f);

            builder.addProperty("pulse_amount", Float.class).description("Rapid width fluctuation depth (0-1). Also pulses the base beam thickness.").fallback(0.0f);
            builder.addProperty("pulse_speed", Float.class).description("Pulse rate.").fallback(12.0f);

            builder.addProperty("vibrate", Float.class).description("High-frequency lateral shake amplitude in pixels (/16).").fallback(0.0f);
            builder.addProperty("vibrate_speed", Float.class).description("Vibration reseed rate.").fallback(30.0f);

            builder.addProperty("streaks", Integer.class).description("Number of motion streaks racing toward the target.").fallback(0);
            builder.addProperty("streak_color", Color.class).description("Streak colour. Defaults to core_color.").fallback(Color.WHITE);
            builder.addProperty("streak_length", Float.class).description("Streak length in pixels (/16).").fallback(8.0f);
            builder.addProperty("streak_speed", Float.class).description("How fast streaks travel along the beam.").fallback(1.5f);
            builder.addProperty("streak_thickness", Float.class).description("Streak thickness in pixels (/16).").fallback(1.0f);
            builder.addProperty("streak_opacity", Float.class).description("Streak head opacity (tail fades to 0).").fallback(0.8f);

            builder.addProperty("kirby_dots", Integer.class).description("Number of bright Kirby-krackle energy dots inside the beam.").fallback(0);
            builder.addProperty("kirby_color", Color.class).description("Dot colour. Defaults to glow_color.").fallback(Color.WHITE);
            builder.addProperty("kirby_size", Float.class).description("Dot size in pixels (/16).").fallback(2.0f);
            builder.addProperty("kirby_opacity", Float.class).description("Dot opacity (0-1), flickers per dot.").fallback(0.7f);
            builder.addProperty("kirby_speed", Float.class).description("Dot drift / flicker rate.").fallback(0.5f);
        }

        @Override
        public ResourceLocation getId() {
            return ID;
        }
    }
}
