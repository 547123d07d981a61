// Stand-in for Minecraft's Attribute (host, not rebuilt): only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final double defaultValue;
    private final String descriptionId;
    private boolean syncable;
    protected Attribute(String descriptionId, double defaultValue) { this.descriptionId = descriptionId; this.defaultValue = defaultValue; }
    public double m_22082_() { return defaultValue; } // getDefaultValue
    public String m_22087_() { return descriptionId; } // getDescriptionId
    public Attribute m_22084_(boolean b) { syncable = b; return this; } // setSyncable
    public double m_6740_(double v) { return v; } // sanitizeValue
    @Override public String toString() { return descriptionId; }
}
