/*
 * Raises the level that onInputChange reads for one enchantment on a blade. Every
 * getEnchantmentLevel call there goes through modifyPowerLevel. For Enchantments.f_44988_ with a
 * positive level, that method replaces the level with a value scaled from the blade state's base
 * attack and refine count. The result is never below the stored level, and other enchantments pass
 * through unchanged.
 */
package cn.renralia.sstmod.mixin;

import mods.flammpfeil.slashblade.ability.SummonedSwordArts;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(SummonedSwordArts.class)
public abstract class SummonedSwordArtsMixin {


    @Redirect(
            method = {"onInputChange"},
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/item/ItemStack;getEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;)I"
            ),
            remap = false
    )
    private int modifyPowerLevel(ItemStack blade, Enchantment enchantment) {
        int originalPower = blade.getEnchantmentLevel(enchantment);


        // Level 0 and other enchantments return the stored level, so only blades that already have
        // this enchantment get a boost.
        if (enchantment == Enchantments.f_44988_ && originalPower > 0) {


            // Without the BLADESTATE capability the stored level is kept; the float result is
            // truncated toward zero by the int cast before the max.
            return blade.getCapability(ItemSlashBlade.BLADESTATE).map(state -> {
                return Math.max(originalPower, (int)calculateNewDamage(state, originalPower));
            }).orElse(originalPower);
        }

        return originalPower;
    }


    private float calculateNewDamage(ISlashBladeState state, int powerLevel) {
        // Example: base attack 4, level 1 gives damage 3.05. At refine 60, 1.83 is below base50
        // (2.2875), so the fallback yields 3.0375.
        float damage = (state.getBaseAttackModifier() + powerLevel) * 0.61F;
        // A refine count below 1 is treated as 1.
        float refine = Math.max(state.getRefine(), 1);

        // Each tier base is the previous tier's end value, so the curve has no jumps at 150, 230,
        // 512 and 1024. Example: with damage 3.05 at refine 300, base230 is about 6.283 and the
        // result is 6.283 + 3.05 × 70 × 0.0045 ≈ 7.244, which the caller truncates to 7.
        float base150 = damage * 150.0F * 0.01F;
        float base230 = base150 + damage * 80.0F * 0.007F;
        float base512 = base230 + damage * 282.0F * 0.0045F;
        float base1024 = base512 + damage * 512.0F * 0.0015F;


        float sadamage;
        if (refine <= 150.0F) {
            float base50 = damage * 50.0F * 0.015F;
            if (refine <= 50.0F) {
                sadamage = damage * refine * 0.015F;
            } else {
                sadamage = damage * refine * 0.01F;
                if (sadamage < base50) {
                    // The fallback always adds exactly 0.75 to base50, since the factor cancels
                    // the (refine - 50) term. It applies while damage × refine × 0.01 is below
                    // damage × 0.75, that is, for refine below 75.
                    float fallbackFactor = 0.75F / (refine - 50.0F);
                    sadamage = base50 + (refine - 50.0F) * fallbackFactor;
                }
            }
        } else if (refine <= 230.0F) {
            sadamage = base150 + damage * (refine - 150.0F) * 0.007F;
        } else if (refine <= 512.0F) {
            sadamage = base230 + damage * (refine - 230.0F) * 0.0045F;
        } else if (refine <= 1024.0F) {
            sadamage = base512 + damage * (refine - 512.0F) * 0.0015F;
        } else {
            sadamage = base1024 + damage * (refine - 1024.0F) * 0.0003F;
        }

        return Math.max(powerLevel, sadamage);
    }
}
