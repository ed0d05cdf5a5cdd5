// Stand-in for Minecraft 1.20.1's ListTag: a list of NBT tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Mixed tag types allowed; vanilla refuses them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte m_7060_() { return TAG_LIST; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    /** getString(index): the string at i, or "" */
    public String m_128778_(int i) {
        return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.value() : "";
    }

    /** getCompound(index): the compound at i, or an empty one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
