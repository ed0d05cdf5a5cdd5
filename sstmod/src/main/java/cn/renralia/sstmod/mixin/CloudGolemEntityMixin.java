/*
 * Changes damage handling on Cloud_GolemEntity. Besides the healing redirect, it halves the first
 * int constant 10 in hurt and doubles whatever damageCap returns. It also lifts small hits
 * forwarded to IAnimatedBoss.hurt while the golem can break and isn't broken.
 */
package cn.renralia.sstmod.mixin;

import net.miauczel.legendary_monsters.entity.custom.Cloud_GolemEntity;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Cloud_GolemEntity.class)
public class CloudGolemEntityMixin {
    // Suppresses the golem's healing while it has no target.
    @Redirect(method = "regainHealthWithoutTarget", at = @At(value = "INVOKE", target = "Lnet/miauczel/legendary_monsters/entity/custom/Cloud_GolemEntity;heal(F)V"))
    public void heal(Cloud_GolemEntity instance, float amount) {
    }

    @ModifyConstant(
            method = "hurt",
            constant = @Constant(intValue = 10, ordinal = 0)
    )
    private int sstmod$halveInvulnerabilityFrames(int original) {
        // Only the first 10 in hurt is matched: 10 / 2 gives 5, and Math.max keeps the result at
        // least 1.
        return Math.max(1, original / 2);
    }

    @Inject(method = "damageCap", at = @At("RETURN"), cancellable = true, remap = false)
    private void sstmod$raiseDamageCap(CallbackInfoReturnable<Double> cir) {
        // remap is off so Mixin uses the name damageCap as written; a returned 20.0 becomes 40.0.
        cir.setReturnValue(cir.getReturnValue() * 2.0D);
    }

    @ModifyArg(
            method = "hurt",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/miauczel/legendary_monsters/entity/AnimatedMonster/OriginClasses/IAnimatedBoss;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"
            ),
            index = 1
    )
    private float sstmod$raiseBreakWindowDamage(DamageSource source, float amount) {
        // ModifyArg hands over the target call's arguments and replaces only index 1, the amount.
        // Some hits pass unchanged: those whose source is tagged DamageTypeTags.f_268738_, those
        // landing when canBreak() is false or isBroken() is true, and those of 5 or less. Others
        // rise to at least 5% of m_21233_(). With 600, an 8 becomes 30 and a 40 stays 40.
        Cloud_GolemEntity golem = (Cloud_GolemEntity) (Object) this;
        if (source.m_269533_(DamageTypeTags.f_268738_)
                || !golem.canBreak()
                || golem.isBroken()
                || amount <= 5.0F) {
            return amount;
        }

        return Math.max(amount, golem.m_21233_() * 0.05F);
    }
}
