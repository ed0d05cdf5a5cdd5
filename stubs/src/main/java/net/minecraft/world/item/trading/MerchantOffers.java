// Stand-in for Minecraft 1.20.1's MerchantOffers: a trader's list of offers.
package net.minecraft.world.item.trading;

import java.util.ArrayList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    /** From the saved form: a "Recipes" list of offers. */
    public MerchantOffers(CompoundTag tag) {
        for (Tag t : tag.m_128437_("Recipes", Tag.TAG_COMPOUND)) add(new MerchantOffer((CompoundTag) t));
    }
}
