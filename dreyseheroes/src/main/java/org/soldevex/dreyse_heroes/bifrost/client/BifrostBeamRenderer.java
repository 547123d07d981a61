package org.soldevex.dreyse_heroes.bifrost.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.soldevex.dreyse_heroes.bifrost.BifrostBeamEntity;
import org.soldevex.dreyse_heroes.client.BifrostRenderType;
import org.joml.Matrix4f;

/**
 * Draws the descending cone entirely out of coloured dashes (see {@link BifrostRenderType}).
 *
 * Every dash is coloured by its own hue (set in HSV); nothing is sampled from a texture.
 * A dense fixed-hue core and a spinning rainbow outer field are drawn as two passes,
 * with some dashes reaching a little further down as loose tips.
 */
@OnlyIn(Dist.CLIENT)
public class BifrostBeamRenderer extends EntityRenderer<BifrostBeamEntity> {

    // ---- the spread of colour (degrees of hue, /360) ----
    /** How much of the hue wheel the cone spans along its length. */
    private static final float HUE_SPAN = 0.65f;
    /** Hue drift per tick, so it reads as "drifting colour". */
    private static final float HUE_DRIFT_PER_TICK = 0.03f;
    /** Saturation of the core dashes at their outermost radius. */
    private static final float SATURATION = 0.45f;

    /** Fixed hue of the core dashes (gold); the core never takes the rainbow. */
    private static final float CORE_HUE = 0.125f;
    /**
     * Multiplies alpha before it is clamped to 0..1. Core alpha at full intensity is 0.22×5.5 =
     * 1.21 to 0.42×5.5 = 2.31, and outer alpha is 0.55×5.5 = 3.025, so dashes stay opaque until
     * intensity falls below about 0.83 at the core rim and about 0.33 in the outer field.
     */
    private static final float GLOW = 5.5f;

    /** Dashes are spread between this fraction of the radius and the outer end of the spread. */
    private static final float MIN_RADIUS_FRACTION = 0.4f;

    /** Dashes ride down the column over time. */
    private static final float RAIN_FALL_PER_TICK = 0.015f;
    /** Outer end of the radial spread, as a fraction of the radius. */
    private static final float RENDER_RADIUS_SCALE = 1.0f;

    // ================= central core =================
    private static final int CORE_DASH_COUNT = 4500;
    /**
     * Half-widths are in local units, so a core dash is 0.22 wide.
     */
    private static final float CORE_DASH_HALF_WIDTH = 0.11f;
    /** Dash length as a fraction of the column. */
    private static final float CORE_DASH_MIN_LENGTH = 0.004f;
    /**
     * Lengths are fractions of v, scaled by LENGTH + BURIED in heightAt.
     */
    private static final float CORE_DASH_MAX_LENGTH = 0.022f;
    /** Alpha of core dashes at the outer radius. */
    private static final float CORE_RIM_ALPHA = 0.22f;
    /** Alpha of core dashes nearest the axis. */
    private static final float CORE_AXIS_ALPHA = 0.42f;
    /**
     * Angle jitter is in radians; radial jitter is in local units and can push a dash past the
     * nominal radius.
     */
    private static final float CORE_JITTER_ANGLE_AMPLITUDE = 0.18f;
    private static final float CORE_JITTER_RADIAL_AMPLITUDE = 0.35f;

    // ================= outer colour =================
    private static final int COLOR_DASH_COUNT = 1600;
    private static final float COLOR_DASH_HALF_WIDTH = 0.075f;
    private static final float COLOR_DASH_MIN_LENGTH = 0.003f;
    private static final float COLOR_DASH_MAX_LENGTH = 0.015f;
    /** Spin of the whole field; degrees per tick. */
    private static final float COLOR_SPIN_PER_TICK = -22f;
    /** Saturation of the outer-field dashes. */
    private static final float COLOR_SATURATION = 0.90f;
    private static final float COLOR_ALPHA = 0.55f;
    private static final float COLOR_JITTER_ANGLE_AMPLITUDE = 0.18f;
    private static final float COLOR_JITTER_RADIAL_AMPLITUDE = 0.35f;

    // deterministic pseudo-random decorrelators (fractional parts)
    private static final float CORE_ANGLE_STEP = 0.141593f;
    private static final float CORE_RADIUS_STEP = 0.912931f;
    private static final float CORE_V_STEP = 0.259921f;
    private static final float CORE_LENGTH_STEP = 0.44225f;

    private static final float COLOR_ANGLE_STEP = 0.24698f;
    private static final float COLOR_RADIUS_STEP = 0.866025f;
    private static final float COLOR_V_STEP = 0.539285f;
    private static final float COLOR_LENGTH_STEP = 0.302776f;
    private static final float COLOR_HUE_STEP = 0.732051f;

    private static final float JITTER_ANGLE_SPEED = 0.22f;
    private static final float JITTER_RADIAL_SPEED = 0.17f;
    private static final float JITTER_ANGLE_PHASE = 2.399963f;
    private static final float JITTER_RADIAL_PHASE = 1.9f;

    /**
     * frac > 0.85 selects about 15% of dashes, whose cut is lowered by up to 0.025 of the column,
     * so they hang below the floor as tips.
     */
    private static final float TIP_SPIKE_CHANCE = 0.15f;
    private static final float TIP_SPIKE_REACH = 0.025f;
    private static final float TIP_SPIKE_SELECT_STEP = 0.351335f;
    private static final float TIP_SPIKE_DEPTH_STEP = 0.571282f;

    public BifrostBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(BifrostBeamEntity beam, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {

        float intensity = beam.intensity(partialTick);
        if (intensity <= 0F) {
            return;
        }

        // Dashes below the visible floor (a fraction of the column) are not drawn;
        // once the floor covers the whole column there is nothing left to draw.
        float floor = beam.visibleFloor(partialTick);
        if (floor >= 1F) {
            return;
        }

        // Adding partialTick keeps fall, spin and jitter smooth between ticks.
        float time = beam.getAge() + partialTick;
        float anchor = beam.getAnchor();

        // Both early returns come before this push, so every push is matched by the pop below.
        poseStack.m_85836_();
        // Turn to the beam's bearing, then tilt the column by 28 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(beam.getBearing()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(BifrostBeamEntity.TILT_DEGREES));

        // Both passes write to the same buffer and render type.
        VertexConsumer consumer = bufferSource.m_6299_(BifrostRenderType.BIFROST);
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // The explicit dashed core is separate from the outer-field colour dashes.
        coreDashes(pose, consumer, intensity, time, anchor, floor);
        colorDashes(pose, consumer, intensity, time, anchor, floor);

        poseStack.m_85849_();
    }

    // ---------------------------------------------------------------------
    // core: fixed-hue dashes
    // ---------------------------------------------------------------------

    private static void coreDashes(Matrix4f pose, VertexConsumer consumer, float intensity,
                                   float time, float anchor, float floor) {
        for (int i = 0; i < CORE_DASH_COUNT; i++) {
            float radial = frac(i * CORE_RADIUS_STEP);
            // Before jitter the radius lies between 0.4 and 1.0 of RADIUS.
            float radius = radius() * Mth.m_14179_(radial, MIN_RADIUS_FRACTION, RENDER_RADIUS_SCALE);

            // radial: 0=hottest near centre, 1=coolest at rim.
            float hot = 1.0f - radial;
            // The square root keeps the alpha high over more of the inner part of the core.
            float value = Mth.m_14116_(hot);
            // Saturation is 0 on the axis and 0.45 at the rim, so the centre reads as white.
            float saturation = SATURATION * (1.0f - hot);
            float alpha = intensity * Mth.m_14179_(value, CORE_RIM_ALPHA, CORE_AXIS_ALPHA) * GLOW;

            float baseAngle = frac(i * CORE_ANGLE_STEP) * 6.2831855f;
            float angle = baseAngle + jitter(time, i, JITTER_ANGLE_SPEED, JITTER_ANGLE_PHASE, CORE_JITTER_ANGLE_AMPLITUDE, 0f);
            radius += jitter(time, i, JITTER_RADIAL_SPEED, JITTER_RADIAL_PHASE, CORE_JITTER_RADIAL_AMPLITUDE, 0f);

            // Subtracting time moves dashes down; frac wraps a dash that leaves the bottom back to
            // the top.
            float vCenter = frac(i * CORE_V_STEP - time * RAIN_FALL_PER_TICK);
            float lenFrac = frac(i * CORE_LENGTH_STEP);
            float lenV = Mth.m_14179_(lenFrac, CORE_DASH_MIN_LENGTH, CORE_DASH_MAX_LENGTH);
            float v0 = vCenter - lenV * 0.5f;
            float v1 = vCenter + lenV * 0.5f;
            // Spiked dashes get a lower cut, so they survive a little below the floor.
            float cut = floor - spikeExtra(i);

            if (v1 <= cut) {
                continue; // entirely below the buried surface — never drawn
            }

            // cut < v1 here, so the clipped dash never has negative height.
            v0 = Math.max(v0, cut); // straddling the surface: bury its lower tip

            int color = staticColour(saturation, alpha);
            dash(pose, consumer, angle, radius, CORE_DASH_HALF_WIDTH,
                    heightAt(v0, anchor), heightAt(v1, anchor), color);
        }
    }

    // ---------------------------------------------------------------------
    // outer colour field (the colourful dashes)
    // ---------------------------------------------------------------------

    private static void colorDashes(Matrix4f pose, VertexConsumer consumer, float intensity,
                                    float time, float anchor, float floor) {

        // the whole field spins over time
        float spin = (float) Math.toRadians(time * COLOR_SPIN_PER_TICK);
        float alpha = intensity * COLOR_ALPHA * GLOW;

        for (int i = 0; i < COLOR_DASH_COUNT; i++) {
            float radial = frac(i * COLOR_RADIUS_STEP);
            float radius = radius() * Mth.m_14179_(radial, MIN_RADIUS_FRACTION, RENDER_RADIUS_SCALE);

            float baseAngle = frac(i * COLOR_ANGLE_STEP) * 6.2831855f;
            // Salt 100 keeps the outer jitter out of step with the core dash of the same index.
            float angle = baseAngle + spin + jitter(time, i, JITTER_ANGLE_SPEED, JITTER_ANGLE_PHASE, COLOR_JITTER_ANGLE_AMPLITUDE, 100f);
            radius += jitter(time, i, JITTER_RADIAL_SPEED, JITTER_RADIAL_PHASE, COLOR_JITTER_RADIAL_AMPLITUDE, 100f);

            float vCenter = frac(i * COLOR_V_STEP - time * RAIN_FALL_PER_TICK);
            float lenFrac = frac(i * COLOR_LENGTH_STEP);
            float lenV = Mth.m_14179_(lenFrac, COLOR_DASH_MIN_LENGTH, COLOR_DASH_MAX_LENGTH);
            float v0 = vCenter - lenV * 0.5f;
            float v1 = vCenter + lenV * 0.5f;
            float cut = floor - spikeExtra(i);

            if (v1 <= cut) {
                continue; // entirely below the buried surface — never drawn
            }

            v0 = Math.max(v0, cut); // straddling the surface: bury its lower tip

            // Height picks the hue within the current spread; per-dash decorrelation spreads
            // colour across the whole field instead of banding it, and a slow drift animates it.
            float huePhase = frac(i * COLOR_HUE_STEP);
            // Hue follows the dash centre, not its clipped lower end.
            int color = colour(vCenter, time, huePhase, COLOR_SATURATION, alpha);
            dash(pose, consumer, angle, radius, COLOR_DASH_HALF_WIDTH,
                    heightAt(v0, anchor), heightAt(v1, anchor), color);
        }
    }

    // ---------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------

    private static float jitter(float time, int index, float speed, float phase, float amplitude, float salt) {
        return sin(time * speed + index * phase + salt) * amplitude;
    }

    private static float spikeExtra(int index) {
        if (frac(index * TIP_SPIKE_SELECT_STEP) > 1.0f - TIP_SPIKE_CHANCE) {
            return frac(index * TIP_SPIKE_DEPTH_STEP) * TIP_SPIKE_REACH;
        }
        return 0f;
    }

    /** One radial dash: a small quad facing the axis, spanning y0 to y1 in a single colour. */
    private static void dash(Matrix4f pose, VertexConsumer consumer, float angle, float radius,
                             float halfWidth, float y0, float y1, int argb) {
        // (dx, dz) points out from the axis and (px, pz) along the tangent, so the quad is centred
        // on the circle and spans halfWidth on each side.
        float dx = cos(angle);
        float dz = sin(angle);
        float px = -dz * halfWidth;
        float pz = dx * halfWidth;
        float cx = dx * radius;
        float cz = dz * radius;

        vertex(pose, consumer, cx - px, y0, cz - pz, argb);
        vertex(pose, consumer, cx + px, y0, cz + pz, argb);
        vertex(pose, consumer, cx + px, y1, cz + pz, argb);
        vertex(pose, consumer, cx - px, y1, cz - pz, argb);
    }

    private static float cos(float radians) {
        return (float) Math.cos(radians);
    }

    private static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    private static float frac(float value) {
        // Uses floor, so negatives wrap too: frac(−0.25) = 0.75, always in [0, 1).
        return value - Mth.m_14143_(value);
    }

    /** The outer radius of the cone, in local units. */
    private static float radius() {
        return BifrostBeamEntity.RADIUS;
    }

    private static float heightAt(float v, float anchor) {
        double range = BifrostBeamEntity.LENGTH + BifrostBeamEntity.BURIED;
        // v = 0 maps to −BURIED − anchor and v = 1 to LENGTH − anchor; v slightly outside 0..1
        // extends past those ends.
        return (float) (range * v - BifrostBeamEntity.BURIED - anchor);
    }

    /** Along-cone hue spread + slow time drift, mapped onto the HSV rainbow. */
    private static int colour(float along, float time, float huePhase, float saturation, float alpha) {
        // Every term is non-negative, so % 1 keeps the hue in [0, 1).
        float hue = (along * HUE_SPAN + time * HUE_DRIFT_PER_TICK + huePhase) % 1.0f;
        int rgb = Mth.m_14169_(hue, saturation, 1.0f);
        int a = (int) (Mth.m_14036_(alpha, 0f, 1f) * 255f);
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    /** Fixed-hue colour for the core dashes: no rainbow. */
    private static int staticColour(float saturation, float alpha) {
        int rgb = Mth.m_14169_(CORE_HUE, saturation, 1.0f);
        int a = (int) (Mth.m_14036_(alpha, 0f, 1f) * 255f);
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    private static void vertex(Matrix4f pose, VertexConsumer consumer, float x, float y, float z, int argb) {
        consumer.m_252986_(pose, x, y, z)
                .m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BifrostBeamEntity beam) {
        // Dashes carry their colour in the vertices; a plain white texture is returned.
        return new ResourceLocation("minecraft", "textures/misc/white.png");
    }
}
