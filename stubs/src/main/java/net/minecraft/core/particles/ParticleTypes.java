// Stand-in for Minecraft 1.20.1's ParticleTypes: the particles sstmod sends (ids as best known for these SRG names).
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123766_ = new SimpleParticleType("minecraft:flash");
    public static final SimpleParticleType f_123798_ = new SimpleParticleType("minecraft:damage_indicator");
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("minecraft:enchanted_hit");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:explosion");
    public static final SimpleParticleType f_175826_ = new SimpleParticleType("minecraft:glow");

    private ParticleTypes() {
    }
}
