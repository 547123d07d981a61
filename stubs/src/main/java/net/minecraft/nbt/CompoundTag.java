// Stand-in for Minecraft's CompoundTag (host, not rebuilt): only the members the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here; the game's CompoundTag uses a hash map, so its key order can
     * differ.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {}

    public Set<String> m_128431_() { return tags.keySet(); } // getAllKeys
    public boolean m_128456_() { return tags.isEmpty(); } // isEmpty
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); } // put
    public boolean m_128441_(String key) { return tags.containsKey(key); } // contains
    public void m_128473_(String key) { tags.remove(key); } // remove

    public void m_128344_(String key, byte v) { tags.put(key, new NumericTag((byte) 1, v)); } // putByte
    public void m_128376_(String key, short v) { tags.put(key, new NumericTag((byte) 2, v)); } // putShort
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag((byte) 3, v)); } // putInt
    public void m_128350_(String key, float v) { tags.put(key, new NumericTag((byte) 5, v)); } // putFloat
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag((byte) 6, v)); } // putDouble
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); } // putBoolean
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); } // putString
    public void m_128362_(String key, UUID id) { // putUUID
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l}));
    }

    private NumericTag number(String key) { return tags.get(key) instanceof NumericTag n ? n : null; }
    public byte m_128445_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7063_(); } // getByte
    public short m_128448_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7053_(); } // getShort
    public int m_128451_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7047_(); } // getInt
    public float m_128457_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7057_(); } // getFloat
    public double m_128459_(String key) { NumericTag n = number(key); return n == null ? 0 : n.m_7061_(); } // getDouble
    public boolean m_128471_(String key) { return m_128445_(key) != 0; } // getBoolean
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; } // getString
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public ListTag m_128437_(String key, int type) { // getList (empty unless its elements have that type)
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag a && a.m_128648_().length == 4; } // hasUUID
    /**
     * Here a missing, mistyped or too-short tag throws NullPointerException, ClassCastException or
     * an index error, and extra ints are ignored; the game throws IllegalArgumentException for
     * each of these.
     */
    public UUID m_128342_(String key) { // getUUID
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128391_(CompoundTag other) { // merge
        for (Map.Entry<String, Tag> e : other.tags.entrySet()) {
            if (e.getValue() instanceof CompoundTag c && tags.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(c);
            else tags.put(e.getKey(), e.getValue().m_6426_());
        }
        return this;
    }

    @Override public byte m_7060_() { return 10; }
    @Override public CompoundTag m_6426_() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.m_6426_())); return c; }
    @Override public String m_7916_() { return toString(); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints keys unsorted and unquoted; the game's text form sorts the keys and quotes those that
     * need it.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
