// Stand-in for Minecraft 1.20.1's EnchantmentCategory: which items an enchantment can go on.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

public enum EnchantmentCategory {
    WEAPON, BOW;

    /** canEnchant */
    public boolean m_7454_(Item item) {
        // BOW accepts no item here; in Minecraft it accepts bows.
        return this == WEAPON && item instanceof SwordItem;
    }
}
