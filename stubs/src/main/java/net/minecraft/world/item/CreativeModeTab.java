// Stand-in for Minecraft 1.20.1's CreativeModeTab: a creative inventory tab (only its registry key matters here).
package net.minecraft.world.item;

public class CreativeModeTab {
}
