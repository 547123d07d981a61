// Stand-in for Minecraft's BufferBuilder (host, not rebuilt): keeps every vertex written to it so a run can show them.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One finished vertex: position (after the pose matrix), colour, uv, overlay, light, normal. */
    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {}

    public final List<Vertex> vertices = new ArrayList<>();
    private double x, y, z;
    private int[] color, defaultColor;
    private float u, v, nx, ny, nz;
    private int overlay, light;

    public VertexConsumer m_5483_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; return this; }
    public VertexConsumer m_6122_(int r, int g, int b, int a) { color = new int[]{r, g, b, a}; return this; }
    public VertexConsumer m_7421_(float u, float v) { this.u = u; this.v = v; return this; }
    public VertexConsumer m_7122_(int u, int v) { overlay = u | v << 16; return this; }
    public VertexConsumer m_7120_(int u, int v) { light = u | v << 16; return this; }
    public VertexConsumer m_5601_(float x, float y, float z) { nx = x; ny = y; nz = z; return this; }
    public void m_7404_(int r, int g, int b, int a) { defaultColor = new int[]{r, g, b, a}; }
    public void m_141991_() { defaultColor = null; }

    public void m_5752_() {
        // This stub records white when no colour was set and checks no vertex format; Minecraft's
        // BufferBuilder throws on ending a vertex with elements unfilled.
        int[] c = defaultColor != null ? defaultColor : color != null ? color : new int[]{255, 255, 255, 255};
        vertices.add(new Vertex((float) x, (float) y, (float) z, c[0], c[1], c[2], c[3], u, v, overlay, light, nx, ny, nz));
        color = null;
    }
}
