// Stand-in for Minecraft 1.20.1's MobEffect: a status effect kind.
package net.minecraft.world.effect;

public class MobEffect {
    /**
     * Category and colour are dropped; Minecraft keeps both.
     */
    protected MobEffect(MobEffectCategory category, int color) {}
}
