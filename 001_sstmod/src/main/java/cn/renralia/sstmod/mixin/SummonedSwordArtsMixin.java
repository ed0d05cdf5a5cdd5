package cn.renralia.sstmod.mixin;

import java.util.EnumSet;

import mods.flammpfeil.slashblade.ability.SummonedSwordArts;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.InputCommandEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(SummonedSwordArts.class)
public abstract class SummonedSwordArtsMixin {
    /**
     * Shared by all players and calls. It starts at 0 and keeps the last value written, because it
     * is only updated when the computed power differs from the enchantment level.
     */
    private static int toChange = 0;

    /**
     * Replaces every store to the first int local of onInputChange with toChange, whatever value
     * the original code computed.
     */
    @ModifyVariable(ordinal = 0,method = "onInputChange",at = @At(value = "STORE"),remap = false)
    private int modifyInputCommand(int e) {
        return toChange;
    }

    /**
     * Runs just before the original reads the enchantment level. The captured locals must match
     * the target's local order exactly, or loading fails hard.
     */
    @Inject(method = "onInputChange",at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;getEnchantmentLevel(Lnet/minecraft/world/item/enchantment/Enchantment;)I",shift = At.Shift.BEFORE),locals = LocalCapture.CAPTURE_FAILHARD,remap = false)
    private void modifyPowerLevel(InputCommandEvent event, CallbackInfo ci, EnumSet old, EnumSet current, ServerPlayer sender, ItemStack blade, ISlashBladeState bladeState) {
        int originalPower = blade.getEnchantmentLevel(Enchantments.f_44988_);
        // The float result is truncated by the int cast, for example 5.325 becomes 5.
        int newPower = (int) calculateNewDamage(bladeState, originalPower);
        if (newPower != originalPower) {
            toChange = newPower;
        }
    }

    private float calculateNewDamage(ISlashBladeState state, int powerLevel) {
        // Example: base attack 10 and power level 0 give a damage of 6.1.
        float damage = (state.getBaseAttackModifier() + powerLevel) * 0.61f;//总攻击力*0.61
        // A refine of 0 or below is treated as 1, so the lowest tier never gets zero.
        float refine = Math.max(state.getRefine(), 1);

        // 阶梯计算
        float base150 = damage * 150 * 0.01f;   // 150刀基础伤害
        // The cumulative totals at each tier boundary keep the curve continuous where one stage
        // hands over to the next.
        float base230 = base150 + damage * 80 * 0.007f; // 230刀累计伤害
        float base512 = base230 + damage * 282 * 0.0045f; // 512刀累计
        float base1024 = base512 + damage * 512 * 0.0015f;   // 1024刀累计

        float sadamage;

        if (refine <= 150) {
            float base = damage * 50 * 0.015f; // 50刀基础值
            if (refine <= 50) {
                sadamage = damage * refine * 0.015f;
            } else {
                sadamage = damage * (refine - 50) * 0.01f;
                if (sadamage < base) {
                    // The fallback always adds exactly 0.75 to base, because (refine-50) cancels
                    // out. Example: damage 6.1 and refine 100 give 3.05, which is below 4.575, so
                    // the result is 5.325.
                    float fallbackFactor = 0.75f / (refine - 50);
                    sadamage = base + (refine - 50) * fallbackFactor;
                }
            }
        }
        // 230刀阶段
        else if (refine <= 230) {
            sadamage = base150 + damage * (refine - 150) * 0.0007f;
        }

        else if (refine <= 512) {
            sadamage = base230 + damage * (refine - 230) * 0.0045f;
        }

        else if (refine <= 1024) {
            sadamage = base512 + damage * (refine - 512) * 0.0015f;
        }
        else {
            sadamage = base1024 + damage * (refine - 1024) * 0.0003f;
        }
        // Never returns less than the existing enchantment level.
        return Math.max(powerLevel,sadamage);
    }
}
