// Stand-in for Minecraft 1.20.1's Tag: an NBT value (compound or list here; primitives live inside CompoundTag).
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;
    byte TAG_LIST = 9;

    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();
}
