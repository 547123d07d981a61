/*
 * Draws an energy beam as an animated cone of particles: shaped fragments and fainter wisps stream
 * from origin toward target, spiral, pulse and fade toward the far end. Serializer builds an
 * instance from beam JSON, and init registers it with EnergyBeamManager. render stores nothing
 * between frames; each particle's traits come from hashing its index and its motion from animTime,
 * so equal inputs draw the same picture. emitQuad writes every quad as two triangles into
 * ConeRenderType.CONE.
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

public class ConeBeamRenderer extends EnergyBeamRenderer {

    private static final int NUM_FRAGMENTS = 1050;
    private static final int NUM_WISPS = 600;

    private final Color fragmentColor;
    private final Color wispColor;
    private final double halfAngleDeg;
    private final float opacity;
    private final boolean firstPerson;
    private final boolean thirdPerson;

    public ConeBeamRenderer(Color fragmentColor, Color wispColor, double halfAngleDeg,
            float opacity, boolean firstPerson, boolean thirdPerson) {
        this.fragmentColor  = fragmentColor;
        this.wispColor      = wispColor;
        this.halfAngleDeg   = halfAngleDeg;
        this.opacity        = opacity;
        this.firstPerson    = firstPerson;
        this.thirdPerson    = thirdPerson;
    }

    public static void init() {
        EnergyBeamManager.registerRenderer(new Serializer());
    }

    @Override
    public void render(AbstractClientPlayer player, Vec3 origin, Vec3 target,
            float lengthMultiplier, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, boolean isFirstPerson, float partialTick) {

        // With both view flags false, the beam is never drawn.
        if (isFirstPerson && !firstPerson) return;
        if (!isFirstPerson && !thirdPerson) return;

        Vec3 delta = target.m_82546_(origin);
        double len = delta.m_82553_() * lengthMultiplier;
        // A scaled length under 0.001, including a lengthMultiplier of zero, draws nothing, so a
        // near-zero delta is never normalised.
        if (len < 0.001) return;

        Vec3 normDir = delta.m_82541_();

        // Orthonormal basis around the beam direction
        Vec3 tmpUp = Math.abs(normDir.f_82480_) < 0.999 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        // The helper axis switches from y to x once the beam is within about 2.6° of vertical (|y|
        // ≥ 0.999), where crossing with y would give a near-zero vector.
        Vec3 perp1 = cross(normDir, tmpUp).m_82541_();
        Vec3 perp2 = cross(normDir, perp1).m_82541_();

        // Ticks plus partialTick, divided by 20, give smooth seconds at 20 ticks per second; every
        // rate below is per second.
        double animTime = (player.m_9236_().m_46467_() + partialTick) / 20.0;
        // Turns distance along the axis into cone radius: the default 12° gives about 0.213, so 10
        // blocks out the radius is about 2.1.
        double tanHalf  = Math.tan(Math.toRadians(halfAngleDeg));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = bufferSource.m_6299_(ConeRenderType.CONE);

        // Only RGB is used; transparency comes from opacity, not from the Color's alpha.
        float cr1 = fragmentColor.getRed()   / 255f;
        float cg1 = fragmentColor.getGreen() / 255f;
        float cb1 = fragmentColor.getBlue()  / 255f;
        float cr2 = wispColor.getRed()       / 255f;
        float cg2 = wispColor.getGreen()     / 255f;
        float cb2 = wispColor.getBlue()      / 255f;

        for (int i = 0; i < NUM_FRAGMENTS; i++) {
            // Seeds lie in [0, 1) and stay the same every frame; index 0 gets zero for all five,
            // since sin(0) = 0.
            double s0 = hash(i, 127.1);
            double s1 = hash(i, 311.7);
            double s2 = hash(i,  74.7);
            double s3 = hash(i, 269.5);
            double s4 = hash(i, 183.3);

            // Progress grows by 0.23 to 0.46 per second and wraps with fract, so a fragment
            // crosses the beam in about 2.2 to 4.3 seconds and then restarts near the origin.
            double t = fract(s1 + animTime * (0.23 + 0.23 * s0));
            // Remapping to [0.02, 1) keeps fragments off the apex, where coneR is zero.
            t = 0.02 + t * 0.98;

            double coneR = len * t * tanHalf;
            // The square root biases fragments toward the rim: the factor runs from 0.15 to 1, and
            // s2 = 0.25 gives 0.575.
            double r     = coneR * (0.15 + 0.85 * Math.pow(s2, 0.5));
            // A fixed offset, plus a spin of 1.17 to 2.21 rad/s whose direction depends on s1 >
            // 0.5, plus one full twist along the beam, so fragments trace spirals.
            double phi   = s3 * Math.PI * 2
                         + animTime * (1.17 + 1.04 * s0) * (s1 > 0.5 ? 1 : -1)
                         + t * 2.0 * Math.PI;

            // The two waves shift each cross-axis offset by up to 0.83·coneR, so fragments can
            // stray outside the cone outline.
            double waveAmp1 = coneR * 0.55;
            double waveAmp2 = coneR * 0.28;
            double phase1   = t * 5.5 * Math.PI - animTime * 18.2 + s2 * Math.PI * 2;
            double phase2   = t * 9.0 * Math.PI - animTime * 11.1 + s3 * Math.PI * 2;
            double wx = waveAmp1 * Math.sin(phase1 + s0 * 2.1)
                      + waveAmp2 * Math.sin(phase2 + s1 * 3.7);
            double wy = waveAmp1 * Math.cos(phase1 + s1 * 1.7)
                      + waveAmp2 * Math.cos(phase2 + s0 * 2.9);

            double axialWobble = coneR * 0.22 * Math.sin(animTime * 9.75 + s0 * Math.PI * 2);

            Vec3 pos = normDir.m_82490_(len * t + axialWobble)
                              .m_82549_(perp1.m_82490_(Math.cos(phi) * r + wx))
                              .m_82549_(perp2.m_82490_(Math.sin(phi) * r + wy));

            // cosP uniform in [-1, 1) with a uniform azimuth spreads unit normals evenly over the
            // sphere, expressed in the beam frame.
            double cosP = 2.0 * s4 - 1.0;
            double sinP = Math.sqrt(Math.max(0.0, 1.0 - cosP * cosP));
            double azm  = s0 * Math.PI * 2;
            Vec3 normal = normDir.m_82490_(cosP)
                                 .m_82549_(perp1.m_82490_(sinP * Math.cos(azm)))
                                 .m_82549_(perp2.m_82490_(sinP * Math.sin(azm)));

            // When the normal is near perp1 (|dot| ≥ 0.85), it lies at most about 0.53 along
            // normDir, so switching the reference to normDir keeps the cross product well away
            // from zero.
            Vec3 ref = Math.abs(dot(normal, perp1)) < 0.85 ? perp1 : normDir;
            Vec3 tang1 = cross(normal, ref).m_82541_();
            // Not normalised because normal and tang1 are perpendicular unit vectors, so their
            // cross product is already unit length.
            Vec3 tang2 = cross(normal, tang1);

            // s0 below 0.8 gives a three-armed star (1), 0.8 to 0.9 a rectangle (0), and anything
            // above that a thin sliver (2).
            int shape = s0 < 0.8 ? 1 : (s0 < 0.9 ? 0 : 2);

            double sizeFade = 0.3 + 0.7 * Math.pow(1.0 - t, 0.5);
            // The tanHalf·0.2 floor, about 0.043 at 12°, keeps fragments near the apex visible;
            // sizeFade shrinks them to 0.3 at the far end.
            double baseSize = Math.max(tanHalf * 0.2, coneR * (0.15 + 0.2 * s1)) * sizeFade;
            double tumble   = animTime * (0.33) * (s1 - 0.5);

            float fade  = (float) Math.pow(1.0 - t, 0.65);
            float pulse = (float) (0.5 + 0.5 * Math.sin(animTime * 3.8 + s1 * 7.3));
            // Opacity is multiplied by fade (1 at the origin, 0 at the far end), by pulse (0 to 1)
            // and by a per-fragment factor of 0.35 to 1, then clamped to [0, 1].
            float alpha = clamp(opacity * fade * pulse * (float)(0.35 + 0.65 * s0));

            if (shape == 1) {
                // emitQuad takes half-extents, so each bar is 3.6·baseSize long and 0.3·baseSize
                // wide.
                double armLen = baseSize * 1.8;
                double armW   = baseSize * 0.15;
                // Three bars centred on pos at 60° steps cross into a six-pointed star.
                for (int arm = 0; arm < 3; arm++) {
                    double aAngle = arm * Math.PI / 3.0 + tumble;
                    Vec3 aDir  = tang1.m_82490_(Math.cos(aAngle)).m_82549_(tang2.m_82490_(Math.sin(aAngle)));
                    Vec3 aPerp = tang1.m_82490_(-Math.sin(aAngle)).m_82549_(tang2.m_82490_(Math.cos(aAngle)));
                    emitQuad(vc, matrix, pos, aDir.m_82490_(armLen), aPerp.m_82490_(armW), cr1, cg1, cb1, alpha);
                }
            } else {
                // Slivers are 2.8 by 0.1 times baseSize; rectangles take 0.8 to 1.4 times baseSize
                // per side, from s2 and s3.
                double sizeW = shape == 2 ? baseSize * 2.8 : baseSize * (0.8 + 0.6 * s2);
                double sizeH = shape == 2 ? baseSize * 0.1 : baseSize * (0.8 + 0.6 * s3);
                Vec3 right = tang1.m_82490_(Math.cos(tumble) * sizeW).m_82549_(tang2.m_82490_(Math.sin(tumble) * sizeW));
                Vec3 up    = tang1.m_82490_(-Math.sin(tumble) * sizeH).m_82549_(tang2.m_82490_(Math.cos(tumble) * sizeH));
                emitQuad(vc, matrix, pos, right, up, cr1, cg1, cb1, alpha);
            }
        }

        for (int i = 0; i < NUM_WISPS; i++) {
            // Offsetting to j = 1050..1649 gives wisps hash inputs that no fragment uses.
            int j = i + NUM_FRAGMENTS;

            double s0 = hash(j, 127.1);
            double s1 = hash(j, 311.7);
            double s2 = hash(j,  74.7);
            double s3 = hash(j, 269.5);
            double s4 = hash(j, 183.3);

            // Wisps travel slower than fragments, at 0.13 to 0.42 per second, and start from 0.01.
            double t = fract(s2 + animTime * (0.13 + 0.29 * s0));
            t = 0.01 + t * 0.99;

            double coneR  = len * t * tanHalf;
            double r      = coneR * Math.pow(s1, 0.4);
            double phi    = s3 * Math.PI * 2 + animTime * 1.43 * (s0 - 0.5) + t * 1.8 * Math.PI;

            double cx = coneR * (0.55 * Math.sin(animTime * 4.55 + s0 * 13.1 + t * 6.0)
                               + 0.28 * Math.sin(animTime * 8.06 + s2 * 17.3 + t * 4.0));
            double cy = coneR * (0.55 * Math.cos(animTime * 3.77 + s1 * 9.4  + t * 5.0)
                               + 0.28 * Math.cos(animTime * 6.11 + s3 * 11.7 + t * 3.0));

            Vec3 pos = normDir.m_82490_(len * t)
                              .m_82549_(perp1.m_82490_(Math.cos(phi) * r + cx))
                              .m_82549_(perp2.m_82490_(Math.sin(phi) * r + cy));

            double cosP = 2.0 * s4 - 1.0;
            double sinP = Math.sqrt(Math.max(0.0, 1.0 - cosP * cosP));
            double azm  = s0 * Math.PI * 2;
            Vec3 normal = normDir.m_82490_(cosP)
                                 .m_82549_(perp1.m_82490_(sinP * Math.cos(azm)))
                                 .m_82549_(perp2.m_82490_(sinP * Math.sin(azm)));

            Vec3 ref   = Math.abs(dot(normal, perp1)) < 0.85 ? perp1 : normDir;
            Vec3 tang1 = cross(normal, ref).m_82541_();
            Vec3 tang2 = cross(normal, tang1);

            double size   = Math.max(tanHalf * 0.10, coneR * (0.08 + 0.12 * s0))
                          * (0.3 + 0.7 * Math.pow(1.0 - t, 0.5));
            double tumble = animTime * 0.50 * s1;

            Vec3 right = tang1.m_82490_(Math.cos(tumble) * size).m_82549_(tang2.m_82490_(Math.sin(tumble) * size));
            Vec3 up    = tang1.m_82490_(-Math.sin(tumble) * size).m_82549_(tang2.m_82490_(Math.cos(tumble) * size));

            float fade  = (float) Math.pow(1.0 - t, 0.55);
            // The pulse spans -0.1 to 1, so for part of each cycle alpha goes negative and clamp
            // hides the wisp.
            float pulse = (float) (0.45 + 0.55 * Math.sin(animTime * 5.1 + s3 * 8.9));
            float alpha = clamp(opacity * 0.55f * fade * pulse * (float)(0.30 + 0.70 * s1));

            emitQuad(vc, matrix, pos, right, up, cr2, cg2, cb2, alpha);
        }
    }

    // Emits a quad centred on pos as two triangles
    private static void emitQuad(VertexConsumer vc, Matrix4f m,
            Vec3 pos, Vec3 right, Vec3 up, float r, float g, float b, float a) {
        // right and up are half-extents; the corners pos ± right ± up run v0 to v3 around the
        // quad.
        Vec3 v0 = pos.m_82546_(right).m_82546_(up);
        Vec3 v1 = pos.m_82549_(right).m_82546_(up);
        Vec3 v2 = pos.m_82549_(right).m_82549_(up);
        Vec3 v3 = pos.m_82546_(right).m_82549_(up);
        // Triangles (v0, v1, v2) and (v0, v2, v3) share the v0–v2 diagonal, giving the six
        // vertices that the TRIANGLES mode of CONE needs, each placed through m with one colour.
        vc.m_252986_(m, (float)v0.f_82479_, (float)v0.f_82480_, (float)v0.f_82481_).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float)v1.f_82479_, (float)v1.f_82480_, (float)v1.f_82481_).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float)v2.f_82479_, (float)v2.f_82480_, (float)v2.f_82481_).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float)v0.f_82479_, (float)v0.f_82480_, (float)v0.f_82481_).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float)v2.f_82479_, (float)v2.f_82480_, (float)v2.f_82481_).m_85950_(r, g, b, a).m_5752_();
        vc.m_252986_(m, (float)v3.f_82479_, (float)v3.f_82480_, (float)v3.f_82481_).m_85950_(r, g, b, a).m_5752_();
    }

    // Deterministic pseudo-random value in [0, 1) for an index and seed
    private static double hash(int i, double k) { return fract(Math.sin(i * k) * 43758.5453); }
    /**
     * Also correct for negatives, e.g. fract(-0.25) = 0.75, which keeps hash in [0, 1) when the
     * sine is negative.
     */
    private static double fract(double x)      { return x - Math.floor(x); }
    private static double dot(Vec3 a, Vec3 b)  { return a.f_82479_ * b.f_82479_ + a.f_82480_ * b.f_82480_ + a.f_82481_ * b.f_82481_; }
    /**
     * Needed because the wisp pulse goes negative and a JSON opacity above 1 is not rejected.
     */
    private static float clamp(float v) { return Math.max(0f, Math.min(v, 1f)); }
    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_,
                a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }

    public static class Serializer extends EnergyBeamRenderer.Serializer {

        public static final ResourceLocation ID =
                new ResourceLocation("dreyse_heroes", "cone");

        @Override
        public EnergyBeamRenderer fromJson(JsonObject json) {
            // An undecodable color falls back to the same default RGB.
            String hexBase = GsonHelper.m_13851_(json, "color", "#77CCFF");
            Color base;
            try { base = Color.decode(hexBase); } catch (NumberFormatException e) { base = new Color(0x77, 0xCC, 0xFF); }
            // Each layer takes its own key when it is present and decodable, and otherwise uses
            // the base colour.
            Color fragment = parseColor(json, "color_fragments", base);
            Color wisp     = parseColor(json, "color_wisps",     base);
            double halfAngle = GsonHelper.m_13820_(json, "half_angle", 12f);
            float opacity    = GsonHelper.m_13820_(json, "opacity",    0.7f);
            boolean fp       = GsonHelper.m_13855_(json, "first_person", false);
            boolean tp       = GsonHelper.m_13855_(json, "third_person", true);
            return new ConeBeamRenderer(fragment, wisp, halfAngle, opacity, fp, tp);
        }

        /**
         * Only NumberFormatException is caught; a missing key returns fallback without parsing.
         */
        private static Color parseColor(JsonObject json, String key, Color fallback) {
            if (!json.has(key)) return fallback;
            try {
                return Color.decode(json.get(key).getAsString());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        @Override
        public void generateDocumentation(JsonDocumentationBuilder builder) {
            builder.setTitle("Cone Beam");
            builder.addProperty("color",           String.class).description("Base hex colour, e.g. \"#77CCFF\".").fallback("#77CCFF");
            builder.addProperty("color_fragments", String.class).description("Colour override for shaped fragments (layer 1).").fallback("inherits color");
            builder.addProperty("color_wisps",     String.class).description("Colour override for wispy particles (layer 2).").fallback("inherits color");
            builder.addProperty("half_angle",      Float.class) .description("Cone half-angle in degrees.").fallback(12f);
            builder.addProperty("opacity",         Float.class) .description("Opacity (0.0 \u2013 1.0).").fallback(0.7f);
            builder.addProperty("first_person",    Boolean.class).description("Visible in first-person.").fallback(false);
            builder.addProperty("third_person",    Boolean.class).description("Visible in third-person.").fallback(true);
        }

        @Override
        public ResourceLocation getId() { return ID; }
    }
}
