// Stand-in for Minecraft 1.20.1's BlockAndTintGetter: block states (and, in the game, tints and light).
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
