// Stand-in for Minecraft 1.20.1's ParticleOptions: a particle to spawn, with its parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** writeToString: the particle id and parameters. */
    String m_5942_();
}
