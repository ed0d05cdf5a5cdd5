// Stand-in for Minecraft 1.20.1's Mth: the math helpers sstmod calls.
package net.minecraft.util;

/**
 * Exact sin, cos; Minecraft's use a lookup table.
 */
public final class Mth {
    private Mth() {
    }

    /** sin */
    public static float m_14031_(float v) { return (float) Math.sin(v); }

    /** cos */
    public static float m_14089_(float v) { return (float) Math.cos(v); }

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    /** atan2 */
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** floor(float) */
    public static int m_14143_(float v) { return (int) Math.floor(v); }

    /** floor(double) */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
}
