// Stand-in for Minecraft 1.20.1's EnchantmentHelper: enchantments read from and written to a stack's "Enchantments" list.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    private static ListTag list(ItemStack stack) {
        return stack.m_41783_() == null ? new ListTag() : stack.m_41783_().m_128437_("Enchantments", Tag.TAG_COMPOUND);
    }

    /** getItemEnchantmentLevel */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(enchantment);
        for (Tag t : list(stack)) {
            CompoundTag e = (CompoundTag) t;
            if (id != null && id.equals(new ResourceLocation(e.m_128461_("id")))) return Math.max(0, Math.min(255, e.m_128451_("lvl")));
        }
        return 0;
    }

    /** getEnchantments */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        for (Tag t : list(stack)) {
            CompoundTag e = (CompoundTag) t;
            Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation(e.m_128461_("id")));
            // Levels enter the map as stored; the game clamps each to 0 through 255 when reading,
            // as getItemEnchantmentLevel above does.
            if (enchantment != null) map.put(enchantment, e.m_128451_("lvl"));
        }
        return map;
    }

    /** setEnchantments */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        enchantments.forEach((enchantment, level) -> {
            CompoundTag e = new CompoundTag();
            e.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(enchantment)));
            e.m_128376_("lvl", (short) (int) level);
            list.add(e);
        });
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_("Enchantments");
        } else {
            stack.m_41784_().m_128365_("Enchantments", list);
        }
    }

    /** getEnchantmentLevel(Enchantment, LivingEntity): the highest level among the enchantment's slots */
    public static int m_44836_(Enchantment enchantment, LivingEntity entity) {
        int max = 0;
        for (ItemStack stack : enchantment.slotItems(entity)) max = Math.max(max, m_44843_(enchantment, stack));
        return max;
    }

    /** getSweepingDamageRatio */
    public static float m_44821_(LivingEntity entity) {
        int level = m_44836_(Enchantments.f_44983_, entity);
        return level > 0 ? 1.0F - 1.0F / (level + 1) : 0.0F;
    }

    /** getDamageBonus */
    public static float m_44833_(ItemStack stack, MobType type) {
        float bonus = 0.0F;
        for (Map.Entry<Enchantment, Integer> e : m_44831_(stack).entrySet()) bonus += e.getKey().m_7335_(e.getValue(), type);
        return bonus;
    }

    /** getKnockbackBonus */
    public static int m_44894_(LivingEntity entity) { return m_44836_(Enchantments.f_44980_, entity); }

    /** getFireAspect */
    public static int m_44914_(LivingEntity entity) { return m_44836_(Enchantments.f_44981_, entity); }

    /** doPostHurtEffects: none of the stand-in enchantments reacts to being hurt */
    public static void m_44823_(LivingEntity target, Entity attacker) {
    }

    /** doPostDamageEffects: none of the stand-in enchantments reacts after an attack */
    public static void m_44896_(LivingEntity attacker, Entity target) {
    }
}
