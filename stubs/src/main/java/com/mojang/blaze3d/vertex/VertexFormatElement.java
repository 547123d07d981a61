// Stand-in for Minecraft's VertexFormatElement (host, not rebuilt): only the members the mod calls.
package com.mojang.blaze3d.vertex;

public class VertexFormatElement {
    public enum Usage { POSITION, NORMAL, COLOR, UV, PADDING }

    private final String name;
    private final Usage usage;

    /**
     * No index, type or count here, unlike Minecraft's.
     */
    public VertexFormatElement(String name, Usage usage) { this.name = name; this.usage = usage; }

    public Usage m_86048_() { return usage; } // getUsage

    @Override public String toString() { return name; }
}
