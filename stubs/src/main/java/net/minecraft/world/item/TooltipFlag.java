// Stand-in for Minecraft 1.20.1's TooltipFlag: how tooltips are shown.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = new TooltipFlag() {};
}
