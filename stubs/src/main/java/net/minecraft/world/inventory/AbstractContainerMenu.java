// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: an open container screen's server side, with its slots.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;

public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
}
