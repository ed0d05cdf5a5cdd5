// Stand-in for Minecraft 1.20.1's Enchantment: rarity, category, slots, levels, costs and name.
package net.minecraft.world.item.enchantment;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    private final Enchantment.Rarity rarity;
    /** category */
    public final EnchantmentCategory f_44672_;
    private final EquipmentSlot[] slots;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** getRarity */
    public Enchantment.Rarity m_44699_() { return rarity; }

    /** getMaxLevel */
    public int m_6586_() { return 1; }

    /** getMinCost */
    public int m_6183_(int level) { return 1 + level * 10; }

    /** getMaxCost */
    public int m_6175_(int level) { return m_6183_(level) + 5; }

    /** isTreasureOnly */
    public boolean m_6591_() { return false; }

    /** getSlotItems: what the entity holds in this enchantment's slots */
    public java.util.List<ItemStack> slotItems(LivingEntity entity) {
        // A list that keeps empty stacks too; Minecraft's getSlotItems gives a map by slot and
        // leaves empty stacks out.
        java.util.List<ItemStack> items = new java.util.ArrayList<>();
        for (EquipmentSlot slot : slots) items.add(entity.m_6844_(slot));
        return items;
    }

    /** getDamageBonus */
    public float m_7335_(int level, MobType type) { return 0.0F; }

    /** isCompatibleWith */
    public final boolean m_44695_(Enchantment other) { return m_5975_(other) && other.m_5975_(this); }

    /** checkCompatibility */
    protected boolean m_5975_(Enchantment other) { return this != other; }

    /** canEnchant */
    public boolean m_6081_(ItemStack stack) { return f_44672_.m_7454_(stack.m_41720_()); }

    /** Forge: whether an enchanting table may put this on the stack */
    public boolean canApplyAtEnchantingTable(ItemStack stack) { return m_6081_(stack); }

    /** getDescriptionId: "enchantment.ns.path" */
    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getFullname: the name, and the level when more than one exists */
    public Component m_44700_(int level) {
        // The name is always gray here; Minecraft shows curses in red.
        MutableComponent name = Component.m_237115_(m_44704_()).m_130940_(ChatFormatting.GRAY);
        return level == 1 && m_6586_() == 1 ? name : name.m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }

    public enum Rarity { COMMON, UNCOMMON, RARE, VERY_RARE }
}
