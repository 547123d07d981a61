/*
 * Draws an animated beam as up to three swarms of small coloured squares that spiral along the
 * line from start to end, and builds such renderers from JSON through the nested Serializer. On
 * each frame, render builds a perpendicular unit frame (dir, perp, bitang) around the beam and
 * turns game time into seconds. For every particle it takes pseudo-random values from hash, so a
 * particle keeps its traits from frame to frame while time moves it along the beam. buildNormal
 * and buildTang1 orient each square, and emitQuad writes it as two triangles into the
 * TwistRenderType.TWIST buffer. All configuration is final once constructed.
 */
package org.soldevex.dreyse_heroes.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.client.energybeam.EnergyBeamManager;
import net.threetag.palladium.client.energybeam.EnergyBeamRenderer;
import net.threetag.palladium.documentation.JsonDocumentationBuilder;

import org.joml.Matrix4f;

/**
 * 3-layer particle-swarm energy beam (Twist Beam).
 *
 * Three cloud bands, all travelling origin -> target:
 *   Layer A (color_1) - outer turbulent cloud, clockwise spiral
 *   Layer B (color_2) - outer turbulent cloud, counter-clockwise spiral
 *   Layer C (color_3) - inner dense core channel, tight twist
 *
 * layers property (1-3) activates layers in the order A, B, C.
 */
public class TwistBeamRenderer extends EnergyBeamRenderer {

    /**
     * Layer colours; only their red, green and blue channels are read, and alpha comes from
     * opacity instead.
     */
    private final Color colorA;
    private final Color colorB;
    private final Color colorC;
    /**
     * Radius in blocks, the scale for every axis offset and particle size; opacity multiplies each
     * particle's alpha before it is clamped to [0,1].
     */
    private final float radius;
    private final float opacity;
    private final int layers;
    private final int particlesPerLayer;
    /**
     * Camera modes in which the beam is drawn, compared against the firstPerson argument passed to
     * render.
     */
    private final boolean firstPerson;
    private final boolean thirdPerson;

    public TwistBeamRenderer(Color colorA, Color colorB, Color colorC,
            float radius, float opacity, int layers, int particlesPerLayer,
            boolean firstPerson, boolean thirdPerson) {
        this.colorA  = colorA;
        this.colorB  = colorB;
        this.colorC  = colorC;
        this.radius  = radius;
        this.opacity = opacity;
        // Out-of-range layer counts are clamped rather than rejected: 0 becomes 1 and 5 becomes 3;
        // particle counts below 1 become 1.
        this.layers  = Math.max(1, Math.min(3, layers));
        this.particlesPerLayer = Math.max(1, particlesPerLayer);
        this.firstPerson = firstPerson;
        this.thirdPerson = thirdPerson;
    }

    public static void init() {
        EnergyBeamManager.registerRenderer(new TwistBeamRenderer.Serializer());
    }

    // -----------------------------------------------------------------------

    @Override
    public void render(AbstractClientPlayer player, Vec3 start, Vec3 end, float animationProgress,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            boolean firstPerson, float partialTick) {

        // The parameter shadows the field: firstPerson is the current view, this.firstPerson the
        // setting, and a beam disabled for the current view draws nothing.
        if (firstPerson && !this.firstPerson) return;
        if (!firstPerson && !this.thirdPerson) return;

        Vec3 dir = end.m_82546_(start);
        // The drawn length grows with animationProgress; a 10-block beam at progress 0.25 gives
        // dist 2.5, and particles spread over only that part.
        double dist = dir.m_82553_() * animationProgress;
        // Under a millimetre there is nothing to draw, and the direction would be too short to
        // build a frame from.
        if (dist < 0.001) return;

        dir = dir.m_82541_();
        // The reference axis must not be parallel to dir, or the cross product would collapse;
        // cross shows f_82480_ is the y component, so a nearly vertical beam (|y| at least 0.999)
        // uses the x axis instead.
        Vec3 ref  = Math.abs(dir.f_82480_) < 0.999 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp = cross(dir, ref).m_82541_();
        // dir, perp and bitang are mutually perpendicular unit vectors, and every particle offset
        // and orientation below is expressed in this frame.
        Vec3 bitang = cross(dir, perp).m_82541_();

        // Adding partialTick keeps motion smooth between ticks; dividing by 20 gives seconds, the
        // unit every speed below uses.
        double time = (player.m_9236_().m_46467_() + partialTick) / 20.0;
        double R = radius;
        int N = particlesPerLayer;

        Matrix4f mat = poseStack.m_85850_().m_252922_();
        // All three layers write to this one buffer, whose TRIANGLES mode is why emitQuad sends
        // six vertices per square.
        VertexConsumer buf = buffer.m_6299_(TwistRenderType.TWIST);

        // Colour channels become 0 to 1 floats once per frame rather than once per particle.
        float rA = colorA.getRed()   / 255f,  gA = colorA.getGreen() / 255f,  bA = colorA.getBlue()  / 255f;
        float rB = colorB.getRed()   / 255f,  gB = colorB.getGreen() / 255f,  bB = colorB.getBlue()  / 255f;
        float rC = colorC.getRed()   / 255f,  gC = colorC.getGreen() / 255f,  bC = colorC.getBlue()  / 255f;

        // ── Layer A: outer clockwise cloud ──────────────────────────────────
        for (int i = 0; i < N; i++) {
            // Fixed seeds give each particle index stable values in [0,1): h0 drives speed, start
            // angle and alpha, h1 start phase, size and spin, h2 radius, and h4 together with h0
            // the facing.
            double h0 = hash(i, 127.1), h1 = hash(i, 311.7), h2 = hash(i, 74.7), h4 = hash(i, 183.3);
            // t is the fraction along the beam; it grows at 0.18 to 0.28 beam lengths per second
            // and wraps from 1 to 0, so particles stream from origin to target and re-enter at the
            // origin. h0 = 0.5 gives 0.23, one crossing in about 4.3 s.
            double t       = fract(h1 + time * (0.18 + 0.10 * h0));
            double baseR   = R * (0.55 + 0.45 * h2);
            // t times 6π makes three full turns over the beam length, and time times 2.5 spins the
            // whole pattern in the opposite sense to layer B.
            double angle   = h0 * Math.PI * 2.0 + t * 6.0 * Math.PI + time * 2.5;
            // Radius starts between 55% and 100% of R, then wobbles by up to 12% of R either way
            // over time and position.
            baseR += R * 0.12 * Math.sin(time * 4.1 + h2 * 9.3 + t * 3.7);

            // The point sits at fraction t of dist along dir, offset baseR from the axis at angle
            // within the perp/bitang plane.
            Vec3 pos    = dir.m_82490_(dist * t)
                    .m_82549_(perp.m_82490_(Math.cos(angle) * baseR))
                    .m_82549_(bitang.m_82490_(Math.sin(angle) * baseR));
            // Each square faces its own fixed random direction, and t1 and t2 span the square's
            // plane.
            Vec3 normal = buildNormal(h4, h0, dir, perp, bitang);
            Vec3 t1     = buildTang1(normal, perp, dir);
            Vec3 t2     = cross(normal, t1);
            // Half-width of the square is 2.03% to 3.38% of R, about 0.006 to 0.010 blocks at the
            // default radius 0.3.
            double s    = R * (0.0203 + 0.0135 * h1);
            // Spin rate is between -0.25 and +0.25 rad/s, its sign set by h1, turning the square
            // within its own plane.
            double rot  = time * 0.5 * (h1 - 0.5);
            // right and up are t1 and t2 rotated by rot and scaled by s, so they stay
            // perpendicular and of equal length.
            Vec3 right  = t1.m_82490_(Math.cos(rot) * s).m_82549_(t2.m_82490_(Math.sin(rot) * s));
            Vec3 up     = t1.m_82490_(-Math.sin(rot) * s).m_82549_(t2.m_82490_(Math.cos(rot) * s));
            float flick = (float)(0.5 + 0.5 * Math.sin(time * 3.2 + h1 * 5.7));
            // flick swings between 0 and 1; with the 0.4 to 1.0 per-particle factor and opacity
            // 0.8, alpha ranges from 0 to 0.8.
            float alpha = clamp(opacity * flick * (float)(0.4 + 0.6 * h0));
            emitQuad(buf, mat, pos, right, up, rA, gA, bA, alpha);
        }

        // ── Layer B: outer counter-clockwise cloud ───────────────────────────
        if (layers >= 2) {
            for (int i = 0; i < N; i++) {
                // Offsetting the index by N gives layer B its own hash values; with N = 300 it
                // reads indices 300 to 599, and layer C reads 600 to 899.
                int idx = i + N;
                double h0 = hash(idx, 127.1), h1 = hash(idx, 311.7), h2 = hash(idx, 74.7), h4 = hash(idx, 183.3);
                // Same scheme as layer A with the roles swapped (h2 sets the phase, h1 the radius)
                // and a faster 0.22 to 0.34 lengths per second.
                double t       = fract(h2 + time * (0.22 + 0.12 * h0));
                double baseR   = R * (0.55 + 0.45 * h1);
                // Subtracting both terms reverses the spiral relative to layer A.
                double angle   = h0 * Math.PI * 2.0 - t * 6.0 * Math.PI - time * 3.1; // CCW
                baseR += R * 0.12 * Math.sin(time * 5.3 + h1 * 7.7 + t * 4.1);

                Vec3 pos    = dir.m_82490_(dist * t)
                        .m_82549_(perp.m_82490_(Math.cos(angle) * baseR))
                        .m_82549_(bitang.m_82490_(Math.sin(angle) * baseR));
                Vec3 normal = buildNormal(h4, h0, dir, perp, bitang);
                Vec3 t1     = buildTang1(normal, perp, dir);
                Vec3 t2     = cross(normal, t1);
                double s    = R * (0.0203 + 0.0135 * h2);
                double rot  = time * 0.5 * (h0 - 0.5);
                Vec3 right  = t1.m_82490_(Math.cos(rot) * s).m_82549_(t2.m_82490_(Math.sin(rot) * s));
                Vec3 up     = t1.m_82490_(-Math.sin(rot) * s).m_82549_(t2.m_82490_(Math.cos(rot) * s));
                float flick = (float)(0.5 + 0.5 * Math.sin(time * 4.1 + h2 * 6.3));
                float alpha = clamp(opacity * flick * (float)(0.4 + 0.6 * h1));
                emitQuad(buf, mat, pos, right, up, rB, gB, bB, alpha);
            }
        }

        // ── Layer C: tight inner core, fastest twist ─────────────────────────
        if (layers >= 3) {
            for (int i = 0; i < N; i++) {
                int idx = i + N * 2;
                double h0 = hash(idx, 127.1), h1 = hash(idx, 311.7), h2 = hash(idx, 74.7),
                       h3 = hash(idx, 269.5), h4 = hash(idx, 183.3);
                // h3 is used only in this layer and sets the start phase; speed is 0.28 to 0.44
                // lengths per second, the fastest of the three.
                double t       = fract(h3 + time * (0.28 + 0.16 * h0));
                double baseR   = R * (0.20 + 0.35 * h2); // tight radius around the axis
                // t times 10π gives five turns along the beam, against three in the outer layers.
                double angle   = h0 * Math.PI * 2.0 + t * 10.0 * Math.PI + time * 5.5; // tight helix
                // The smaller wobble of 8% of R keeps the core between about 12% and 63% of R from
                // the axis.
                baseR += R * 0.08 * Math.sin(time * 7.1 + h3 * 11.3 + t * 5.0);

                Vec3 pos    = dir.m_82490_(dist * t)
                        .m_82549_(perp.m_82490_(Math.cos(angle) * baseR))
                        .m_82549_(bitang.m_82490_(Math.sin(angle) * baseR));
                Vec3 normal = buildNormal(h4, h0, dir, perp, bitang);
                Vec3 t1     = buildTang1(normal, perp, dir);
                Vec3 t2     = cross(normal, t1);
                double s    = R * (0.0135 + 0.0101 * h0); // smaller particles
                double rot  = time * 0.7 * (h1 - 0.5);
                Vec3 right  = t1.m_82490_(Math.cos(rot) * s).m_82549_(t2.m_82490_(Math.sin(rot) * s));
                Vec3 up     = t1.m_82490_(-Math.sin(rot) * s).m_82549_(t2.m_82490_(Math.cos(rot) * s));
                // This flicker ranges from -0.1 to 1.0; clamp cuts negative values to zero, so
                // core particles briefly vanish.
                float flick = (float)(0.45 + 0.55 * Math.sin(time * 5.8 + h0 * 8.1));
                float alpha = clamp(opacity * flick * (float)(0.5 + 0.5 * h2));
                emitQuad(buf, mat, pos, right, up, rC, gC, bC, alpha);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    private static Vec3 buildNormal(double h4, double h0, Vec3 dir, Vec3 perp, Vec3 bitang) {
        // cosPhi is uniform in [-1,1] and azim in [0,2π), which spreads normals evenly over the
        // sphere; because the basis vectors are perpendicular units, the result has unit length.
        // Math.max stops rounding from making the square-root argument negative.
        double cosPhi = 2.0 * h4 - 1.0;
        double sinPhi = Math.sqrt(Math.max(0.0, 1.0 - cosPhi * cosPhi));
        double azim   = h0 * Math.PI * 2.0;
        return dir.m_82490_(cosPhi)
                .m_82549_(perp.m_82490_(sinPhi * Math.cos(azim)))
                .m_82549_(bitang.m_82490_(sinPhi * Math.sin(azim)));
    }

    private static Vec3 buildTang1(Vec3 normal, Vec3 perp, Vec3 dir) {
        // The anchor must not be nearly parallel to normal, or the cross product would shrink
        // toward zero, so dir is used when the absolute value of normal·perp is at least 0.85.
        // Since the result is perpendicular to normal, t1, normal and t2 form a perpendicular unit
        // set.
        Vec3 anchor = Math.abs(dot(normal, perp)) < 0.85 ? perp : dir;
        return cross(normal, anchor).m_82541_();
    }

    private static void emitQuad(VertexConsumer buf, Matrix4f mat, Vec3 c,
            Vec3 right, Vec3 up, float r, float g, float b, float a) {
        int fullBright = 15728880;
        // The corners c ± right ± up give a square of side 2s around c. It is sent as triangles
        // v0-v1-v2 and v0-v2-v3, which share the v0-v2 diagonal, to match the render type's
        // TRIANGLES mode.
        Vec3 v0 = c.m_82546_(right).m_82546_(up);
        Vec3 v1 = c.m_82549_(right).m_82546_(up);
        Vec3 v2 = c.m_82549_(right).m_82549_(up);
        Vec3 v3 = c.m_82546_(right).m_82549_(up);
        buf.m_252986_(mat, (float)v0.f_82479_, (float)v0.f_82480_, (float)v0.f_82481_).m_85950_(r,g,b,a).m_85969_(fullBright).m_5752_();
        buf.m_252986_(mat, (float)v1.f_82479_, (float)v1.f_82480_, (float)v1.f_82481_).m_85950_(r,g,b,a).m_85969_(fullBright).m_5752_();
        buf.m_252986_(mat, (float)v2.f_82479_, (float)v2.f_82480_, (float)v2.f_82481_).m_85950_(r,g,b,a).m_85969_(fullBright).m_5752_();
        buf.m_252986_(mat, (float)v0.f_82479_, (float)v0.f_82480_, (float)v0.f_82481_).m_85950_(r,g,b,a).m_85969_(fullBright).m_5752_();
        buf.m_252986_(mat, (float)v2.f_82479_, (float)v2.f_82480_, (float)v2.f_82481_).m_85950_(r,g,b,a).m_85969_(fullBright).m_5752_();
        buf.m_252986_(mat, (float)v3.f_82479_, (float)v3.f_82480_, (float)v3.f_82481_).m_85950_(r,g,b,a).m_85969_(fullBright).m_5752_();
    }

    /**
     * The same idx and seed always give the same value in [0,1), which is what keeps a particle's
     * traits stable across frames.
     */
    private static double hash(int idx, double seed) {
        return fract(Math.sin(idx * seed) * 43758.5453);
    }
    /**
     * Floors toward negative infinity, so results stay in [0,1) for negative input too:
     * fract(-0.3) = 0.7.
     */
    private static double fract(double v) { return v - Math.floor(v); }
    private static double dot(Vec3 a, Vec3 b) {
        return a.f_82479_ * b.f_82479_ + a.f_82480_ * b.f_82480_ + a.f_82481_ * b.f_82481_;
    }
    /**
     * Right-handed cross product, taking the three fields in x, y, z order.
     */
    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(
                a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_,
                a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }
    private static float clamp(float v) { return Math.max(0.0f, Math.min(v, 1.0f)); }

    // -----------------------------------------------------------------------
    // Serializer
    // -----------------------------------------------------------------------

    public static class Serializer extends EnergyBeamRenderer.Serializer {

        public static final ResourceLocation ID =
                new ResourceLocation("dreyse_heroes", "twist");

        @Override
        public EnergyBeamRenderer fromJson(JsonObject json) {
            // An invalid base colour falls back to white, and each color_n falls back to that base
            // when missing or unparseable. For example, color #FF0000 with color_2 "zz" makes all
            // three layers red.
            String baseHex   = GsonHelper.m_13851_(json, "color",     "#FFFFFF");
            Color  base      = safeParse(baseHex, Color.WHITE);
            Color  cA        = parseColor(json, "color_1", base);
            Color  cB        = parseColor(json, "color_2", base);
            Color  cC        = parseColor(json, "color_3", base);
            // Defaults here must match those listed by generateDocumentation; layers and
            // particle_count are clamped only later, by the constructor.
            float  radius    = GsonHelper.m_13820_(json, "radius",         0.3f);
            float  opacity   = GsonHelper.m_13820_(json, "opacity",        0.8f);
            int    layers    = GsonHelper.m_13824_(json, "layers",         3);
            int    particles = GsonHelper.m_13824_(json, "particle_count", 300);
            boolean fp       = GsonHelper.m_13855_(json, "first_person",   false);
            boolean tp       = GsonHelper.m_13855_(json, "third_person",   true);
            // With the defaults of 3 layers and 300 particles, render emits 900 squares, or 5,400
            // vertices, per beam each frame.
            return new TwistBeamRenderer(cA, cB, cC, radius, opacity, layers, particles, fp, tp);
        }

        private static Color parseColor(JsonObject json, String key, Color fallback) {
            if (!json.has(key)) return fallback;
            // Color.decode accepts decimal, octal, and hex written with # or 0x; only
            // NumberFormatException is caught here.
            return safeParse(json.get(key).getAsString(), fallback);
        }
        private static Color safeParse(String hex, Color fallback) {
            try { return Color.decode(hex); } catch (NumberFormatException e) { return fallback; }
        }

        @Override
        public void generateDocumentation(JsonDocumentationBuilder builder) {
            // The documented fallbacks mirror the defaults in fromJson, so keep both in step when
            // changing either.
            builder.setTitle("Twist Beam");
            builder.addProperty("color",            String.class).description("Base colour fallback for all layers.").fallback("#FFFFFF");
            builder.addProperty("color_1",          String.class).description("Colour for outer clockwise layer (A).").fallback("inherits color");
            builder.addProperty("color_2",          String.class).description("Colour for outer counter-clockwise layer (B).").fallback("inherits color");
            builder.addProperty("color_3",          String.class).description("Colour for tight inner core layer (C).").fallback("inherits color");
            builder.addProperty("radius",           Float.class)  .description("Beam radius in blocks.").fallback(0.3f);
            builder.addProperty("opacity",          Float.class)  .description("Opacity (0.0 – 1.0).").fallback(0.8f);
            builder.addProperty("layers",           Integer.class).description("Number of active layers (1, 2, or 3).").fallback(3);
            builder.addProperty("particle_count",   Integer.class).description("Particles per active layer.").fallback(300);
            builder.addProperty("first_person",     Boolean.class).description("Visible in first-person.").fallback(false);
            builder.addProperty("third_person",     Boolean.class).description("Visible in third-person.").fallback(true);
        }

        @Override
        public ResourceLocation getId() { return ID; }
    }
}
