// Stand-in for Minecraft's VertexFormat (host, not rebuilt): only the members the mod calls.
package com.mojang.blaze3d.vertex;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class VertexFormat {
    /**
     * Minecraft's Mode has more values, such as TRIANGLE_STRIP.
     */
    public enum Mode { LINES, TRIANGLES, QUADS }

    private final String name;
    private final ImmutableList<VertexFormatElement> elements;

    public VertexFormat(String name, List<VertexFormatElement> elements) {
        this.name = name;
        this.elements = ImmutableList.copyOf(elements);
    }

    public ImmutableList<VertexFormatElement> m_86023_() { return elements; } // getElements

    @Override public String toString() { return name; }
}
