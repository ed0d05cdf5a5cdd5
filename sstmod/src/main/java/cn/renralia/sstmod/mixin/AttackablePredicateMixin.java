/*
 * Makes SlashBlade's attackable-target test reject entities of type touhou_little_maid:maid, while
 * other entities reach the original test unchanged.
 */
package cn.renralia.sstmod.mixin;

import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TargetSelector.AttackablePredicate.class)
public abstract class AttackablePredicateMixin {

    @Inject(method = "test(Lnet/minecraft/world/entity/LivingEntity;)Z",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private void onTest(LivingEntity entity, CallbackInfoReturnable<Boolean> cir) {

        ResourceLocation entityId = EntityType.m_20613_(entity.m_6095_());

        // The whole id string is compared, so only that exact namespace and path match.
        if (entityId.toString().equals("touhou_little_maid:maid")) {
            // Returning false at HEAD and cancelling skips the original test entirely.
            cir.setReturnValue(false);
            cir.cancel();
        }
    }
}
