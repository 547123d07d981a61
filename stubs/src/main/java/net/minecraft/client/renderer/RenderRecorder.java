// Host-only part of the client stand-in (no Minecraft counterpart): what a frame drew, so a run can print it and a test can read it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.lwjgl.opengl.GL11;

public final class RenderRecorder {
    /** One batch handed to the GPU: its render type (name with texture), vertices and the GL state while drawing. */
    public record Draw(RenderType type, String name, List<BufferBuilder.Vertex> vertices, boolean depthTest,
                       float[] shaderColor, double depthNear, double depthFar) {}
    public record Text(String text, int x, int y, int color, boolean shadow) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public static final List<Draw> DRAWS = new ArrayList<>();
    public static final List<Text> TEXTS = new ArrayList<>();
    public static final List<Fill> FILLS = new ArrayList<>();
    public static float cameraYaw, cameraPitch, cameraRoll;

    private RenderRecorder() {}

    public static void clear() { DRAWS.clear(); TEXTS.clear(); FILLS.clear(); }

    static void draw(RenderType type, BufferBuilder buffer) {
        if (buffer.vertices.isEmpty()) return;
        type.m_110185_();
        DRAWS.add(new Draw(type, type.toString(), List.copyOf(buffer.vertices), RenderSystem.depthTest,
                RenderSystem.shaderColor.clone(), GL11.depthNear, GL11.depthFar));
        type.m_110188_();
    }

    /** Every vertex drawn with render types of this name (with or without its "[texture]" part). */
    public static List<BufferBuilder.Vertex> vertices(String typeName) {
        List<BufferBuilder.Vertex> out = new ArrayList<>();
        for (Draw d : DRAWS) if (d.name.equals(typeName) || d.type.name().equals(typeName)) out.addAll(d.vertices);
        return out;
    }

    public static int vertexCount(String typeName) { return vertices(typeName).size(); }

    /** Host-only: the GL state a draw ran with, as dump() prints it ("" when default). */
    private static String state(Draw d) {
        float[] c = d.shaderColor;
        return (d.depthTest ? "" : ", depth test off")
                + (c[0] == 1F && c[1] == 1F && c[2] == 1F && c[3] == 1F ? "" : String.format(Locale.ROOT, ", shader colour %.2f %.2f %.2f %.2f", c[0], c[1], c[2], c[3]))
                + (d.depthNear == 0D && d.depthFar == 1D ? "" : String.format(Locale.ROOT, ", depth range %.1f..%.1f", d.depthNear, d.depthFar));
    }

    /** Text of the frame: camera angles; per render type (and GL state) the vertex count, bounds and first colour; HUD fills and text. */
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.ROOT, "camera yaw %.2f pitch %.2f roll %.2f%n", cameraYaw, cameraPitch, cameraRoll));
        Map<String, List<Draw>> groups = new LinkedHashMap<>();
        for (Draw d : DRAWS) groups.computeIfAbsent(d.name + state(d), k -> new ArrayList<>()).add(d);
        for (Map.Entry<String, List<Draw>> e : groups.entrySet()) {
            List<BufferBuilder.Vertex> vs = new ArrayList<>();
            for (Draw d : e.getValue()) vs.addAll(d.vertices);
            float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE}, max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
            for (BufferBuilder.Vertex v : vs) {
                min[0] = Math.min(min[0], v.x()); min[1] = Math.min(min[1], v.y()); min[2] = Math.min(min[2], v.z());
                max[0] = Math.max(max[0], v.x()); max[1] = Math.max(max[1], v.y()); max[2] = Math.max(max[2], v.z());
            }
            Draw d0 = e.getValue().get(0);
            BufferBuilder.Vertex f = vs.get(0);
            sb.append(String.format(Locale.ROOT, "draw %s: %d vertices in %d batch(es), box (%.2f %.2f %.2f)..(%.2f %.2f %.2f), first colour rgba(%d,%d,%d,%d)%s%n",
                    d0.name, vs.size(), e.getValue().size(), min[0], min[1], min[2], max[0], max[1], max[2],
                    f.r(), f.g(), f.b(), f.a(), state(d0)));
        }
        for (Fill f : FILLS) sb.append(String.format(Locale.ROOT, "hud fill (%d,%d)-(%d,%d) #%08X%n", f.x1, f.y1, f.x2, f.y2, f.color));
        for (Text t : TEXTS) sb.append(String.format(Locale.ROOT, "hud text (%d,%d) #%08X: %s%n", t.x, t.y, t.color, t.text));
        return sb.toString();
    }
}
