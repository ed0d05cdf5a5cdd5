/*
 * Defines and registers a single-level, very rare enchantment for main-hand weapons under the id
 * "moon_borrowing" in the "sstmod" namespace. It shows a fixed gold name and is marked as
 * treasure-only. It also holds a static two-second gate, checkCooldown, whose one timestamp is
 * shared by every caller.
 */
package cn.renralia.sstmod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MoonBorrowingEnchantment extends Enchantment {

    private static final int COOLDOWN_TICKS = 40; // 冷却时间2秒
    /**
     * Static, so one cooldown is shared across all players and all items rather than kept per
     * wielder. Starting at 0 lets the first call pass.
     */
    private static long lastTriggerTime = 0;

    // 注册附魔
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "sstmod");
    /**
     * The supplier creates the instance only when the registry asks for it, not when the class
     * loads.
     */
    public static final RegistryObject<Enchantment> MOON_BORROWING = ENCHANTMENTS.register("moon_borrowing", () -> new MoonBorrowingEnchantment());

    public MoonBorrowingEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    @Override
    public Component m_44700_(int level) {
        // The same name is returned for every level; the level argument is ignored.
        return Component.m_237113_("借月").m_130940_(ChatFormatting.GOLD); // 设置附魔显示名称和颜色
    }

    @Override
    public int m_6183_(int level) {
        return 30;
    }

    @Override
    public int m_6175_(int level) {
        return 60;
    }

    @Override
    public int m_6586_() {
        return 1;
    }

    @Override
    public boolean m_6591_() {
        return true; // 仅限于宝藏附魔
    }

    // 检查触发冷却时间
    public static boolean checkCooldown() {
        // Wall-clock milliseconds. For example, a pass at 10000 stores 10000; a call at 11500
        // gives 1500 < 2000 and returns false without changing the stamp; a call at 12000 gives
        // exactly 2000 and passes, so blocked calls do not extend the wait.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTriggerTime < 2000) { // 冷却时间2秒
            return false;
        }
        lastTriggerTime = currentTime;
        return true;
    }
}
