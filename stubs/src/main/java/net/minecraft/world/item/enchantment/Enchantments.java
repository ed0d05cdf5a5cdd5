// Stand-in for Minecraft 1.20.1's Enchantments: the vanilla enchantments sstmod's code paths use, registered under their ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobType;
import net.minecraftforge.registries.ForgeRegistries;

public final class Enchantments {
    private static final EquipmentSlot[] MAINHAND = {EquipmentSlot.MAINHAND};

    /** SHARPNESS */
    public static final Enchantment f_44977_ = register("sharpness", new Leveled(Enchantment.Rarity.COMMON, EnchantmentCategory.WEAPON, 5) {
        @Override public float m_7335_(int level, MobType type) { return 1.0F + Math.max(0, level - 1) * 0.5F; }
    });
    /** KNOCKBACK */
    public static final Enchantment f_44980_ = register("knockback", new Leveled(Enchantment.Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 2));
    /** FIRE_ASPECT */
    public static final Enchantment f_44981_ = register("fire_aspect", new Leveled(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 2));
    /** SWEEPING_EDGE */
    public static final Enchantment f_44983_ = register("sweeping", new Leveled(Enchantment.Rarity.RARE, EnchantmentCategory.WEAPON, 3));
    /** POWER_ARROWS */
    public static final Enchantment f_44988_ = register("power", new Leveled(Enchantment.Rarity.COMMON, EnchantmentCategory.BOW, 5));

    private Enchantments() {
    }

    private static Enchantment register(String path, Enchantment e) {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", path), e);
        return e;
    }

    /**
     * Apart from sharpness's damage bonus, these entries differ only in rarity, category and
     * maximum level, while vanilla gives each of these enchantments its own subclass with its own
     * enchanting-cost rules.
     */
    private static class Leveled extends Enchantment {
        private final int maxLevel;

        Leveled(Enchantment.Rarity rarity, EnchantmentCategory category, int maxLevel) {
            super(rarity, category, MAINHAND);
            this.maxLevel = maxLevel;
        }

        @Override public int m_6586_() { return maxLevel; }
    }
}
