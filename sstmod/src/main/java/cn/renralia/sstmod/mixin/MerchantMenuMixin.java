/*
 * Filters what MerchantMenu.getOffers returns. It builds a new MerchantOffers from a tag whose
 * Recipes list is empty, copies in only the offers whose m_45370_ item is not banned by
 * ItemReplacer.isBannedItem, and returns that list instead.
 */
package cn.renralia.sstmod.mixin;

import cn.renralia.sstmod.ItemReplacer;

import net.minecraft.Util;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MerchantMenu.class)
public abstract class MerchantMenuMixin {

    @Inject(at = @At("RETURN"), method = "getOffers", cancellable = true)
    private void getOffers(CallbackInfoReturnable<MerchantOffers> cir){
        // A null result is passed through untouched.
        if (cir.getReturnValue() == null)
            return;

        // Starting from an empty Recipes list gives an empty set to fill. The menu's own offers
        // object is never changed, because the filtered copy is what gets returned.
        var returnedOffers = new MerchantOffers(Util.m_137469_(new CompoundTag(), (tag) -> {
            tag.m_128365_("Recipes", new ListTag());
        }));

        cir.getReturnValue().forEach( offer -> {
            if (!ItemReplacer.isBannedItem(offer.m_45370_()))
                returnedOffers.add(offer);
        });

        cir.setReturnValue(returnedOffers);
    }
}
