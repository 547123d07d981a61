// Stand-in for Minecraft's ListTag (host, not rebuilt): only the members the mod calls.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    public byte m_7264_() { return type; } // getElementType

    private boolean accepts(Tag tag) {
        if (list.isEmpty()) { type = tag.m_7060_(); return true; }
        return tag.m_7060_() == type;
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    /**
     * A one-element list takes the new tag's type here; the game's ListTag keeps its type and
     * throws on any mismatch, even then.
     */
    @Override public Tag set(int i, Tag tag) {
        if (list.size() > 1 && tag.m_7060_() != type) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        if (list.size() == 1) type = tag.m_7060_();
        return list.set(i, tag);
    }
    @Override public void add(int i, Tag tag) {
        if (!accepts(tag)) throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
        list.add(i, tag);
    }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }

    public CompoundTag m_128728_(int i) { return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag(); } // getCompound
    public String m_128778_(int i) { return i >= 0 && i < size() ? get(i).m_7916_() : ""; } // getString

    @Override public byte m_7060_() { return 9; }
    @Override public ListTag m_6426_() { ListTag copy = new ListTag(); for (Tag t : list) copy.add(t.m_6426_()); return copy; }
    @Override public String m_7916_() { return toString(); }
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
