/*
 * Hooks two villager trade methods at their start and runs m_45372_ and then m_45359_(0) on every
 * current offer before the vanilla body.
 */
package cn.renralia.sstmod.mixin;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Villager.class)
public class VillagerMixin {
    @Inject(method = "updateTrades",at = @At("HEAD"))
    private void onUpdateTrades(CallbackInfo ci) {
        // The cast through Object is needed to compile, because the mixin class is not a Villager
        // subtype; at run time this is the villager the code is merged into.
        Villager villager = (Villager) (Object) this;
        MerchantOffers offers =  villager.m_6616_();
        for (MerchantOffer offer : offers) {
            offer.m_45372_();
            offer.m_45359_(0);
        }
    }
    
    @Inject(method = "updateSpecialPrices",at = @At("HEAD"),cancellable = true)
    private void onUpdateSpecialPrices(Player pPlayer, CallbackInfo ci) {
        Villager villager = (Villager) (Object) this;
        MerchantOffers offers =  villager.m_6616_();
        if (pPlayer.m_21023_(MobEffects.f_19595_) || pPlayer.m_21023_(MobEffects.f_19621_)) {
            // cancel skips the vanilla body for a player with either effect but does not return,
            // so the loop below still runs for every player.
            ci.cancel();
        }
        for (MerchantOffer offer : offers) {
            offer.m_45372_();
            offer.m_45359_(0);
        }
    }
}
