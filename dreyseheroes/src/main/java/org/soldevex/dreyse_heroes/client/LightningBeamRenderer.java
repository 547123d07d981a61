/*
 * Draws a Palladium energy beam as several jagged lightning bolts between origin and target. The
 * nested Serializer turns a JSON object into a renderer with fixed settings. Each render call
 * rebuilds the bolt paths from a Random seeded by the player's id and by the game time divided by
 * frequency, then passes every path twice to LightningBoltRenderLayer.renderCore, once as glow and
 * once as core.
 */
package org.soldevex.dreyse_heroes.client;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
 * Lightning energy beam: jagged bolts from origin to target, each a wide glow around a thin
 * bright core (the look of {@link LightningBoltRenderLayer}). The bolt shapes are re-rolled every
 * {@code frequency} ticks, so the beam flickers.
 */
public class LightningBeamRenderer extends EnergyBeamRenderer {

    /**
     * Packed light given to every vertex; render never uses its packedLight argument, so the bolts
     * don't darken with the world's light.
     */
    private static final int FULL_BRIGHT = 15728880;
    /** Midpoint-displacement depth: 2^5 = 32 segments per bolt. */
    private static final int DEPTH = 5;

    /**
     * Ticks per bolt shape; at least 1 because it divides the game time in the seed.
     */
    private final int frequency;
    private final int amount;
    /**
     * Sideways kink of each midpoint, as a share of the length of the segment it splits.
     */
    private final float jitter;
    private final Color coreColor;
    private final Color glowColor;
    private final float coreOpacity;
    private final float glowOpacity;
    /**
     * Half-widths in blocks, passed to renderCore as halfW.
     */
    private final float coreWidth;
    private final float glowWidth;
    /**
     * Visibility in first-person and third-person views; render returns early for a view whose
     * flag is false.
     */
    private final boolean firstPerson;
    private final boolean thirdPerson;

    public LightningBeamRenderer(int frequency, int amount, float jitter, Color coreColor, Color glowColor,
            float coreOpacity, float glowOpacity, float coreWidth, float glowWidth,
            boolean firstPerson, boolean thirdPerson) {
        // Clamped to at least 1: a zero frequency would divide by zero in the seed, and a zero
        // amount would draw nothing. Every other value is kept as given.
        this.frequency   = Math.max(1, frequency);
        this.amount      = Math.max(1, amount);
        this.jitter      = jitter;
        this.coreColor   = coreColor;
        this.glowColor   = glowColor;
        this.coreOpacity = coreOpacity;
        this.glowOpacity = glowOpacity;
        this.coreWidth   = coreWidth;
        this.glowWidth   = glowWidth;
        this.firstPerson = firstPerson;
        this.thirdPerson = thirdPerson;
    }

    /**
     * Registers the JSON serializer with EnergyBeamManager.
     */
    public static void init() {
        EnergyBeamManager.registerRenderer(new Serializer());
    }

    @Override
    public void render(AbstractClientPlayer player, Vec3 origin, Vec3 target,
            float lengthMultiplier, PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight, boolean isFirstPerson, float partialTick) {

        if (isFirstPerson && !firstPerson) return;
        if (!isFirstPerson && !thirdPerson) return;

        // The beam length is the origin-to-target distance times lengthMultiplier. Below 0.001
        // blocks the method returns, which also keeps the normalisation off a near-zero vector.
        Vec3 delta = target.m_82546_(origin);
        double len = delta.m_82553_() * lengthMultiplier;
        if (len < 0.001) return;
        // end is relative to origin, since every path starts at zero, so the pose stack is
        // expected to sit at origin already. Example: a distance of 10 with multiplier 0.5 puts
        // end 5 blocks along the beam.
        Vec3 end = delta.m_82541_().m_82490_(len);

        // Same seed for `frequency` ticks, then new bolt shapes.
        Random rng = new Random(player.m_19879_() * 31337L + player.m_9236_().m_46467_() / frequency);

        // One generator feeds all bolts in turn, so the bolts differ from each other but the whole
        // set repeats while the seed holds. Example: with frequency 2, game times 100 and 101 both
        // give 50 and draw the same bolts; at 102 the seed changes.
        List<List<Vec3>> bolts = new ArrayList<>();
        for (int i = 0; i < amount; i++) {
            List<Vec3> path = new ArrayList<>();
            // Each path is zero, then the 31 midpoints of a depth-5 subdivision in order, then
            // end: 33 points and 32 segments.
            path.add(Vec3.f_82478_);
            subdivide(rng, path, Vec3.f_82478_, end, DEPTH, jitter);
            path.add(end);
            bolts.add(path);
        }

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = bufferSource.m_6299_(LightningBoltRenderType.LIGHTNING_BOLT);
        // Both passes use the same lightning buffer: the glow first, then the core, so the thin
        // core's quads follow the wide glow's.
        drawBolts(vc, matrix, bolts, glowColor, glowOpacity, glowWidth);
        drawBolts(vc, matrix, bolts, coreColor, coreOpacity, coreWidth);
    }

    // Two crossed quads per segment (the bolt layer's core ribbon), so the bolt reads from any side.
    private static void drawBolts(VertexConsumer vc, Matrix4f m, List<List<Vec3>> bolts, Color color, float alpha, float halfW) {
        for (List<Vec3> path : bolts) {
            // Colour channels are scaled from 0–255 to 0–1. Colour, alpha and half-width are the
            // same for every bolt in one pass.
            LightningBoltRenderLayer.renderCore(m, vc, path, color.getRed() / 255f, color.getGreen() / 255f,
                    color.getBlue() / 255f, alpha, halfW, FULL_BRIGHT);
        }
    }

    // Recursive midpoint displacement: each midpoint is pushed sideways by jitter x segment length.
    private static void subdivide(Random rng, List<Vec3> out, Vec3 a, Vec3 b, int depth, float jitter) {
        // At depth 0 the segment stays straight. This method only appends midpoints, in path order
        // (left half, midpoint, right half), and the caller adds both end points.
        if (depth == 0) return;
        Vec3 dir = b.m_82546_(a);
        double segLen = dir.m_82553_();
        // p1 and p2 are unit vectors at right angles to the segment and to each other, so the
        // midpoint moves only across the segment, never along it.
        Vec3 p1 = findPerp(dir.m_82541_());
        Vec3 p2 = cross(dir.m_82541_(), p1);
        // The offsets are Gaussian with a standard deviation of jitter times segment length, so
        // the kinks shrink as segments halve. Example: an 8-block beam with jitter 0.06 moves the
        // first midpoint by about 0.48 per axis, and the next level by about 0.24.
        Vec3 mid = a.m_82549_(b).m_82490_(0.5)
                .m_82549_(p1.m_82490_(rng.nextGaussian() * jitter * segLen))
                .m_82549_(p2.m_82490_(rng.nextGaussian() * jitter * segLen));
        subdivide(rng, out, a, mid, depth - 1, jitter);
        out.add(mid);
        subdivide(rng, out, mid, b, depth - 1, jitter);
    }

    private static Vec3 findPerp(Vec3 v) {
        // The helper axis is X unless v is nearly parallel to X (|x| at least 0.9); then it is Y.
        // This keeps the cross product well away from zero before it is normalised.
        Vec3 arb = Math.abs(v.f_82479_) < 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        return cross(v, arb).m_82541_();
    }

    private static Vec3 cross(Vec3 a, Vec3 b) {
        return new Vec3(a.f_82480_ * b.f_82481_ - a.f_82481_ * b.f_82480_,
                a.f_82481_ * b.f_82479_ - a.f_82479_ * b.f_82481_,
                a.f_82479_ * b.f_82480_ - a.f_82480_ * b.f_82479_);
    }

    public static class Serializer extends EnergyBeamRenderer.Serializer {

        public static final ResourceLocation ID =
                new ResourceLocation("dreyse_heroes", "lightning");

        @Override
        public EnergyBeamRenderer fromJson(JsonObject json) {
            // Missing keys take the defaults below, which match the fallbacks listed in
            // generateDocumentation.
            int frequency     = GsonHelper.m_13824_(json, "frequency", 2);
            int amount        = GsonHelper.m_13824_(json, "amount", 2);
            float jitter      = GsonHelper.m_13820_(json, "jitter", 0.06f);
            Color core        = parseColor(json, "core_color", Color.WHITE);
            Color glow        = parseColor(json, "glow_color", new Color(0x3c, 0x92, 0xff));
            float coreOpacity = GsonHelper.m_13820_(json, "core_opacity", 1.0f);
            float glowOpacity = GsonHelper.m_13820_(json, "glow_opacity", 0.6f);
            float coreWidth   = GsonHelper.m_13820_(json, "core_width", 0.02f);
            float glowWidth   = GsonHelper.m_13820_(json, "glow_width", 0.07f);
            boolean fp        = GsonHelper.m_13855_(json, "first_person", false);
            boolean tp        = GsonHelper.m_13855_(json, "third_person", true);
            return new LightningBeamRenderer(frequency, amount, jitter, core, glow,
                    coreOpacity, glowOpacity, coreWidth, glowWidth, fp, tp);
        }

        private static Color parseColor(JsonObject json, String key, Color fallback) {
            // A missing key, or a string that Color.decode rejects such as "blue", gives the
            // fallback. "#3C92FF" and "0x3C92FF" both decode.
            if (!json.has(key)) return fallback;
            try {
                return Color.decode(json.get(key).getAsString());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        @Override
        public void generateDocumentation(JsonDocumentationBuilder builder) {
            builder.setTitle("Lightning Beam");
            builder.addProperty("frequency",    Integer.class).description("Ticks between new bolt shapes.").fallback(2);
            builder.addProperty("amount",       Integer.class).description("Bolts drawn from origin to target.").fallback(2);
            builder.addProperty("jitter",       Float.class)  .description("Sideways kink of each midpoint, as a share of its segment length.").fallback(0.06f);
            builder.addProperty("core_color",   String.class) .description("Hex colour of the bolt core.").fallback("#FFFFFF");
            builder.addProperty("glow_color",   String.class) .description("Hex colour of the glow around the core.").fallback("#3C92FF");
            builder.addProperty("core_opacity", Float.class)  .description("Core opacity (0.0 \u2013 1.0).").fallback(1.0f);
            builder.addProperty("glow_opacity", Float.class)  .description("Glow opacity (0.0 \u2013 1.0).").fallback(0.6f);
            builder.addProperty("core_width",   Float.class)  .description("Core half-width in blocks.").fallback(0.02f);
            builder.addProperty("glow_width",   Float.class)  .description("Glow half-width in blocks.").fallback(0.07f);
            builder.addProperty("first_person", Boolean.class).description("Visible in first-person.").fallback(false);
            builder.addProperty("third_person", Boolean.class).description("Visible in third-person.").fallback(true);
        }

        /**
         * Identifies this serializer as dreyse_heroes:lightning.
         */
        @Override
        public ResourceLocation getId() { return ID; }
    }
}
