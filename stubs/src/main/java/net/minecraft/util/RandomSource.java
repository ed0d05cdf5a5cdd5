// Stand-in for Minecraft 1.20.1's RandomSource: a seedable random source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    protected RandomSource(Random random) {
        this.random = random;
    }

    /** create() */
    public static RandomSource m_216327_() { return new RandomSource(new Random()); }

    /** create(seed) */
    public static RandomSource m_216335_(long seed) { return new RandomSource(new Random(seed)); }

    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }

    /** nextDouble */
    public double m_188500_() { return random.nextDouble(); }

    /** nextLong */
    public long m_188505_() { return random.nextLong(); }

    /** setSeed */
    public void m_188584_(long seed) { random.setSeed(seed); }
}
