// Stand-in for Minecraft 1.20.1's Slot: one slot of a menu, by its index.
package net.minecraft.world.inventory;

public class Slot {
    /** index in the menu */
    public final int f_40219_;

    public Slot(int index) {
        this.f_40219_ = index;
    }
}
