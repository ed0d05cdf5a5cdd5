// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: values written in order and read back in order (no bytes).
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.nbt.CompoundTag;

public class FriendlyByteBuf {
    private final Deque<Object> values = new ArrayDeque<>();

    /** writeNbt: a copy, as bytes would be */
    public FriendlyByteBuf m_130079_(CompoundTag tag) { values.add(tag == null ? NULL : tag.m_6426_()); return this; }
    /** readNbt */
    public CompoundTag m_130260_() { Object o = values.poll(); return o == NULL ? null : (CompoundTag) o; }

    private static final Object NULL = new Object();
}
