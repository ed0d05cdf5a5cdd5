// Stand-in for Minecraft 1.20.1's DustParticleOptions: coloured redstone dust.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override public String m_5942_() { return "minecraft:dust " + color.x + " " + color.y + " " + color.z + " " + scale; }
}
