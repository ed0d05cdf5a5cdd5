// Stand-in for Minecraft 1.20.1's DustParticleOptions: coloured redstone dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    /**
     * Ignores both arguments; vanilla keeps the colour and scale.
     */
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
