/*
 * Makes players the only passengers that count on AbstractLargeMonster. The controlling passenger
 * is always the first Player among its passengers, or null. The first two isVehicle() checks in
 * tick instead ask whether a player rides, not whether anything rides. All three hooks share
 * sstmod$getPlayerPassenger, so a monster carrying only non-player passengers acts as unmounted at
 * those points.
 */
package cn.renralia.sstmod.mixin;

import net.alp.monsterexpansion.entity.custom.AbstractLargeMonster;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractLargeMonster.class)
public abstract class AbstractLargeMonsterMixin {
    @Inject(method = "getControllingPassenger", at = @At("HEAD"), cancellable = true)
    private void sstmod$pickPlayerPassenger(CallbackInfoReturnable<LivingEntity> cir) {
        // Setting the return value at HEAD cancels the original method on every call, so its own
        // passenger logic never runs.
        cir.setReturnValue(sstmod$getPlayerPassenger((AbstractLargeMonster<?, ?>) (Object) this));
    }

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/alp/monsterexpansion/entity/custom/AbstractLargeMonster;isVehicle()Z", ordinal = 0)
    )
    private boolean sstmod$hasPlayerPassengerForRiderRotation(AbstractLargeMonster<?, ?> monster) {
        return sstmod$getPlayerPassenger(monster) != null;
    }

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/alp/monsterexpansion/entity/custom/AbstractLargeMonster;isVehicle()Z", ordinal = 1)
    )
    private boolean sstmod$hasPlayerPassengerForFlightControls(AbstractLargeMonster<?, ?> monster) {
        return sstmod$getPlayerPassenger(monster) != null;
    }

    /**
     * Scans m_20197_() in order and returns the first Player; a non-player listed ahead of it is
     * skipped.
     */
    private static Player sstmod$getPlayerPassenger(AbstractLargeMonster<?, ?> monster) {
        for (Entity passenger : monster.m_20197_()) {
            if (passenger instanceof Player player) {
                return player;
            }
        }
        return null;
    }
}
