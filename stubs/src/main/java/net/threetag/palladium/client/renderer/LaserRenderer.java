// Stand-in for Palladium's LaserRenderer (host, not rebuilt): a laser drawn as a core box inside glow boxes, read from JSON.
package net.threetag.palladium.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.awt.Color;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.documentation.JsonDocumentationBuilder;
import net.threetag.palladium.util.context.DataContext;

import org.joml.Matrix4f;
import org.joml.Vector2f;

/**
 * Builds a laser from JSON and draws it as quads along the pose's +Z axis, from 0 to length.
 * Missing fields fall back to white colours, full opacity, one bloom layer, a 1×1 size and no
 * rotation. The core box's half-extent is size/32, and each of the bloom glow boxes is one pixel
 * wider on every side and takes glowOpacity/bloom. For example, size 2 with bloom 2 gives
 * half-widths 2/32, 4/32 and 6/32. faceAndRender first yaws and pitches the pose from start
 * towards end. render then spins it about the beam axis by rotation plus rotationSpeed times the
 * elapsed ticks.
 */
public class LaserRenderer {
    private static RenderType type(String name, RenderStateShard.TransparencyStateShard transparency) {
        return RenderType.m_173215_(name, DefaultVertexFormat.f_85816_, VertexFormat.Mode.QUADS, 256, false, true,
                RenderType.CompositeState.m_110628_().m_173292_(RenderStateShard.f_173091_).m_110685_(transparency)
                        .m_110661_(RenderStateShard.f_110110_).m_110687_(RenderStateShard.f_110114_).m_110691_(false));
    }

    /** Host-only: the render types a laser is drawn with (glowing, or normal transparency). */
    public static final RenderType LASER = type("palladium:laser", RenderStateShard.f_110136_),
            LASER_NORMAL_TRANSPARENCY = type("palladium:laser_normal_transparency", RenderStateShard.f_110139_);

    private final Color glowColor, coreColor;
    private final float glowOpacity, coreOpacity, rotation, rotationSpeed;
    private final int bloom;
    private final boolean normalTransparency;
    private Vector2f size;
    private float length = 1F;

    public LaserRenderer(Color glowColor, Color coreColor, float glowOpacity, float coreOpacity, int bloom,
                         boolean normalTransparency, Vector2f size, float rotation, float rotationSpeed) {
        this.glowColor = glowColor; this.coreColor = coreColor;
        this.glowOpacity = glowOpacity; this.coreOpacity = coreOpacity;
        this.bloom = bloom; this.normalTransparency = normalTransparency;
        this.size = size; this.rotation = rotation; this.rotationSpeed = rotationSpeed;
    }

    private static Color color(JsonObject json, String key) {
        return json.has(key) ? Color.decode(json.get(key).getAsString()) : Color.WHITE;
    }

    private static float num(JsonObject json, String key, float fallback) {
        return json.has(key) ? json.get(key).getAsFloat() : fallback;
    }

    /** glow_color, core_color ("#RRGGBB"), glow_opacity, core_opacity, bloom, normal_transparency, size ([w, h] or one number, pixels), rotation, rotation_speed. */
    public static LaserRenderer fromJson(JsonObject json) {
        Vector2f size = new Vector2f(1F, 1F);
        if (json.has("size")) {
            if (json.get("size").isJsonArray()) { JsonArray a = json.getAsJsonArray("size"); size.set(a.get(0).getAsFloat(), a.get(1).getAsFloat()); }
            else size.set(json.get("size").getAsFloat());
        }
        return new LaserRenderer(color(json, "glow_color"), color(json, "core_color"), num(json, "glow_opacity", 1F),
                num(json, "core_opacity", 1F), (int) num(json, "bloom", 1F),
                json.has("normal_transparency") && json.get("normal_transparency").getAsBoolean(), size,
                num(json, "rotation", 0F), num(json, "rotation_speed", 0F));
    }

    public static void generateDocumentation(JsonDocumentationBuilder builder, int indent, boolean showLength) {
        builder.addProperty("glow_color", Color.class).description("Colour of the glow around the core.").fallback(Color.WHITE);
        builder.addProperty("core_color", Color.class).description("Colour of the core.").fallback(Color.WHITE);
        builder.addProperty("glow_opacity", Float.class).description("Opacity of the glow (0-1).").fallback(1F);
        builder.addProperty("core_opacity", Float.class).description("Opacity of the core (0-1).").fallback(1F);
        builder.addProperty("bloom", Integer.class).description("Number of glow layers.").fallback(1);
        builder.addProperty("normal_transparency", Boolean.class).description("Normal instead of glowing transparency.").fallback(false);
        builder.addProperty("size", Float[].class).description("Width and height of the core in pixels.").fallback("[1, 1]");
        builder.addProperty("rotation", Float.class).description("Rotation about the beam axis in degrees.").fallback(0F);
        builder.addProperty("rotation_speed", Float.class).description("Rotation speed in degrees per tick.").fallback(0F);
        if (showLength) builder.addProperty("length", Float.class).description("Length in blocks.").fallback(1F);
    }

    public Vector2f getSize() { return size; }

    public LaserRenderer size(Vector2f size) { this.size = size; return this; }

    public LaserRenderer length(float length) { this.length = length; return this; }

    /** Turns the pose (standing at start) to face end, then draws the laser along it. */
    public void faceAndRender(DataContext context, PoseStack poseStack, MultiBufferSource buffer, Vec3 start, Vec3 end,
                              int ticks, float partialTick) {
        Vec3 d = end.m_82546_(start);
        double horizontal = Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_);
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252961_((float) Math.atan2(d.f_82479_, d.f_82481_)));
        poseStack.m_252781_(Axis.f_252529_.m_252961_((float) -Math.atan2(d.f_82480_, horizontal)));
        render(context, poseStack, buffer, ticks, partialTick);
        poseStack.m_85849_();
    }

    /** Draws along +Z from the pose origin: the core box, then each bloom layer a pixel larger all round. */
    public void render(DataContext context, PoseStack poseStack, MultiBufferSource buffer, int ticks, float partialTick) {
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rotation + rotationSpeed * (ticks + partialTick)));
        VertexConsumer vc = buffer.m_6299_(normalTransparency ? LASER_NORMAL_TRANSPARENCY : LASER);
        Matrix4f m = poseStack.m_85850_().m_252922_();
        box(vc, m, size.x / 32F, size.y / 32F, coreColor, coreOpacity);
        for (int i = 1; i <= bloom; i++)
            box(vc, m, (size.x + i * 2F) / 32F, (size.y + i * 2F) / 32F, glowColor, glowOpacity / bloom);
        poseStack.m_85849_();
    }

    private void box(VertexConsumer vc, Matrix4f m, float hw, float hh, Color c, float alpha) {
        float[][] corners = {{-hw, -hh}, {hw, -hh}, {hw, hh}, {-hw, hh}};
        float r = c.getRed() / 255F, g = c.getGreen() / 255F, b = c.getBlue() / 255F;
        for (int i = 0; i < 4; i++) { // the four long sides
            float[] a = corners[i], n = corners[(i + 1) % 4];
            vert(vc, m, a[0], a[1], 0F, r, g, b, alpha); vert(vc, m, n[0], n[1], 0F, r, g, b, alpha);
            vert(vc, m, n[0], n[1], length, r, g, b, alpha); vert(vc, m, a[0], a[1], length, r, g, b, alpha);
        }
        for (float z : new float[]{0F, length}) // the two ends
            for (float[] a : corners) vert(vc, m, a[0], a[1], z, r, g, b, alpha);
    }

    private static void vert(VertexConsumer vc, Matrix4f m, float x, float y, float z, float r, float g, float b, float a) {
        vc.m_252986_(m, x, y, z).m_85950_(r, g, b, a).m_85969_(15728880).m_5752_();
    }
}
