// Stand-in for Minecraft 1.20.1's SimpleParticleType: a particle without parameters.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    /**
     * Ignores the id; vanilla's constructor takes an override-limiter flag.
     */
    public SimpleParticleType(String id) {
    }
}
