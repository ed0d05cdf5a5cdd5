// Stand-in for Minecraft 1.20.1's MoverType: what moved an entity.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
