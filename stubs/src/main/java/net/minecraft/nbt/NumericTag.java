// Stand-in for Minecraft's NumericTag (host, not rebuilt): one class for the byte/short/int/long/float/double tags (ids 1-6).
package net.minecraft.nbt;

public class NumericTag implements Tag {
    private static final String SUFFIX = " bsLfd";
    private final byte id;
    private final Number value;

    public NumericTag(byte id, Number value) { this.id = id; this.value = value; } // host

    /**
     * Floats and doubles truncate here; the game floors them, so -1.5 gives -1 here, -2 there.
     */
    public int m_7047_() { return value.intValue(); } // getAsInt
    public short m_7053_() { return value.shortValue(); } // getAsShort
    public byte m_7063_() { return value.byteValue(); } // getAsByte
    public double m_7061_() { return value.doubleValue(); } // getAsDouble
    public float m_7057_() { return value.floatValue(); } // getAsFloat

    @Override public byte m_7060_() { return id; }
    @Override public NumericTag m_6426_() { return this; }
    @Override public String m_7916_() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return value + (id == 3 ? "" : String.valueOf(SUFFIX.charAt(id))); }
}
