// Stand-in for Minecraft 1.20.1's Structure: a structure kind (named by ResourceKey<Structure>).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
