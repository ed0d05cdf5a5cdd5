// Stand-in for SlashBlade's SlashBladeShapedRecipe: crafting a blade from blades carries their state and enchantments over.
package mods.flammpfeil.slashblade.recipe;

import java.util.List;
import java.util.Map;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public class SlashBladeShapedRecipe {
    private final ItemStack result;

    public SlashBladeShapedRecipe(ItemStack result) { this.result = result; }

    /** The crafted blade: the best kill count, proud souls and refine of the blades used, and their enchantments. */
    public ItemStack assemble(List<ItemStack> ingredients) {
        ItemStack out = result.m_41777_();
        ISlashBladeState rs = out.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        for (ItemStack in : ingredients) {
            if (!(in.m_41720_() instanceof ItemSlashBlade)) continue;
            ISlashBladeState s = in.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
            if (rs != null && s != null) {
                rs.setKillCount(Math.max(rs.getKillCount(), s.getKillCount()));
                rs.setProudSoulCount(Math.max(rs.getProudSoulCount(), s.getProudSoulCount()));
                rs.setRefine(Math.max(rs.getRefine(), s.getRefine()));
            }
            updateEnchantment(out, in);
        }
        return out;
    }

    private void updateEnchantment(ItemStack result, ItemStack ingredient) {
        Map<Enchantment, Integer> newEnchants = result.getAllEnchantments();
        Map<Enchantment, Integer> oldEnchants = ingredient.getAllEnchantments();
        for (Map.Entry<Enchantment, Integer> e : oldEnchants.entrySet()) {
            Enchantment enchant = e.getKey();
            int level = Math.min(Math.max(e.getValue(), newEnchants.getOrDefault(enchant, 0)), enchant.m_6586_());
            boolean canApply = enchant.canApplyAtEnchantingTable(result);
            for (Enchantment cur : newEnchants.keySet())
                if (cur != enchant && !enchant.m_44695_(cur)) canApply = false;
            if (canApply) newEnchants.put(enchant, level);
        }
        EnchantmentHelper.m_44865_(newEnchants, result);
    }
}
