/*
 * Replaces SlashBlade's shaped-recipe enchantment carry-over. Each enchantment on the ingredient
 * is merged into the crafted result at the higher of the two levels, but only if the result
 * accepts it.
 */
package cn.renralia.sstmod.mixin;

import java.util.Map;

import mods.flammpfeil.slashblade.recipe.SlashBladeShapedRecipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SlashBladeShapedRecipe.class)
public class ShapedRecipeMixin {
    @Inject(method = "updateEnchantment",cancellable = true,at = @At(value = "HEAD"),remap = false)
    private void updateEnchantment(ItemStack result, ItemStack ingredient, CallbackInfo ci) {
        Map<Enchantment,Integer> newenchants = result.getAllEnchantments();
        Map<Enchantment,Integer> oldenchants = ingredient.getAllEnchantments();
        // Each ingredient enchantment is checked against newenchants as that map grows, so one
        // added earlier can block a later one; a level 3 on the result and a level 5 on the
        // ingredient give 5.
        oldenchants.forEach((enchant,oldlevel) -> {
            int newLevel = Math.max(oldlevel,newenchants.getOrDefault(enchant,0));

            boolean canApply = enchant.canApplyAtEnchantingTable(result);
            // The e != enchant test skips the enchantment itself, so one already on the result is
            // not rejected by its own m_44695_ check.
            canApply &= newenchants.keySet().stream().noneMatch(e -> e != enchant && !enchant.m_44695_(e));

            if (canApply) {
                newenchants.put(enchant,newLevel);
            }
        });
        // The merged map is written back only after every ingredient enchantment has been handled.
        EnchantmentHelper.m_44865_(newenchants,result);
        // set to cancel, for overwrite
        ci.cancel();
    }
}
