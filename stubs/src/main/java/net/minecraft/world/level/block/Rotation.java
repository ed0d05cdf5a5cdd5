// Stand-in for Minecraft 1.20.1's Rotation: a structure piece's turn about Y.
package net.minecraft.world.level.block;

public enum Rotation { NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90 }
