// Stand-in for Minecraft 1.20.1's SimpleParticleType: a particle without parameters.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String id;

    public SimpleParticleType(String id) {
        this.id = id;
    }

    @Override public String m_5942_() { return id; }
}
