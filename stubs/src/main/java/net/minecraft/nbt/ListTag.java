// Plain stand-in for Minecraft's net.minecraft.nbt.ListTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    @Override public byte m_7060_() { return 9; }
    public byte m_7264_() { return type; }
    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) {
        check(t);
        return list.set(i, t);
    }

    @Override public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = 0;
        return t;
    }

    private void check(Tag t) {
        // An end tag is rejected here with its own message; Minecraft's ListTag rejects it with
        // its generic "Trying to add tag of type ... to list of ..." message instead.
        if (t.m_7060_() == 0) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == 0) type = t.m_7060_();
        else if (type != t.m_7060_()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
    }

    private Tag at(int i, int id) { return i >= 0 && i < list.size() && list.get(i).m_7060_() == id ? list.get(i) : null; }

    public CompoundTag m_128728_(int i) { return at(i, 10) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128744_(int i) { return at(i, 9) instanceof ListTag l ? l : new ListTag(); }
    public int m_128763_(int i) { return at(i, 3) instanceof IntTag t ? t.m_7047_() : 0; }
    public double m_128772_(int i) { return at(i, 6) instanceof DoubleTag t ? t.m_7061_() : 0; }
    public float m_128775_(int i) { return at(i, 5) instanceof FloatTag t ? t.m_7057_() : 0; }

    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.m_7060_() == 8 ? t.m_7916_() : t.toString();
    }

    @Override public ListTag m_6426_() {
        ListTag l = new ListTag();
        for (Tag t : list) l.add(t.m_6426_());
        return l;
    }

    @Override public void m_6434_(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? 0 : type);
        out.writeInt(list.size());
        for (Tag t : list) t.m_6434_(out);
    }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) b.append(i > 0 ? "," : "").append(list.get(i));
        return b.append(']').toString();
    }
}
