// Stand-in for Minecraft 1.20.1's SectionPos: 16³ chunk-section coordinates packed into a long.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** asLong(int, int, int) */
    public static long m_123209_(int x, int y, int z) {
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }

    /** asLong(BlockPos) */
    public static long m_175568_(BlockPos pos) {
        return m_123209_(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }
}
