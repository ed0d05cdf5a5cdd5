// Stand-in for Minecraft 1.20.1's Slot: one slot of a menu.
package net.minecraft.world.inventory;

public class Slot {
    public Slot(int index) {
    }
}
