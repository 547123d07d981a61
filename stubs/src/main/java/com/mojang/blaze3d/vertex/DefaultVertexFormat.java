// Stand-in for Minecraft's DefaultVertexFormat (host, not rebuilt): the formats the mod and the host renderers use.
package com.mojang.blaze3d.vertex;

import java.util.List;

import com.mojang.blaze3d.vertex.VertexFormatElement.Usage;

public class DefaultVertexFormat {
    /**
     * Elements here carry only a name and a usage, with no data type, component count or index, so
     * the formats built from them hold no byte layout or vertex size, unlike Minecraft's.
     */
    public static final VertexFormatElement ELEMENT_POSITION = new VertexFormatElement("Position", Usage.POSITION);
    public static final VertexFormatElement ELEMENT_COLOR = new VertexFormatElement("Color", Usage.COLOR);
    public static final VertexFormatElement ELEMENT_UV0 = new VertexFormatElement("UV0", Usage.UV);
    public static final VertexFormatElement ELEMENT_UV1 = new VertexFormatElement("UV1", Usage.UV);
    public static final VertexFormatElement ELEMENT_UV2 = new VertexFormatElement("UV2", Usage.UV);
    public static final VertexFormatElement ELEMENT_NORMAL = new VertexFormatElement("Normal", Usage.NORMAL);
    public static final VertexFormatElement ELEMENT_PADDING = new VertexFormatElement("Padding", Usage.PADDING);

    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK", List.of(ELEMENT_POSITION, ELEMENT_COLOR, // BLOCK
            ELEMENT_UV0, ELEMENT_UV2, ELEMENT_NORMAL, ELEMENT_PADDING));
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY", List.of(ELEMENT_POSITION, ELEMENT_COLOR, // NEW_ENTITY
            ELEMENT_UV0, ELEMENT_UV1, ELEMENT_UV2, ELEMENT_NORMAL, ELEMENT_PADDING));
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", List.of(ELEMENT_POSITION, ELEMENT_COLOR)); // POSITION_COLOR
    public static final VertexFormat f_85816_ = new VertexFormat("POSITION_COLOR_LIGHTMAP", // POSITION_COLOR_LIGHTMAP
            List.of(ELEMENT_POSITION, ELEMENT_COLOR, ELEMENT_UV2));
}
