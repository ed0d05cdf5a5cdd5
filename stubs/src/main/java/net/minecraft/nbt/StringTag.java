// Stand-in for Minecraft 1.20.1's StringTag: a string NBT value (as a list element).
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    /** valueOf */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    @Override public byte m_7060_() { return 8; }

    @Override public StringTag m_6426_() { return this; }
}
