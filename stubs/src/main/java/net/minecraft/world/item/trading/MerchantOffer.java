// Stand-in for Minecraft 1.20.1's MerchantOffer: one trade, with its uses and price adjustments.
package net.minecraft.world.item.trading;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private int uses;
    private final int maxUses;
    private final int xp;
    private final float priceMultiplier;
    private int demand;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(baseCostA, ItemStack.f_41583_, result, 0, maxUses, xp, priceMultiplier, 0);
    }

    public MerchantOffer(ItemStack baseCostA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier, int demand) {
        // costB is dropped, so no offer here has a second price, unlike Minecraft.
        this.baseCostA = baseCostA;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
        this.demand = demand;
    }

    /** From the saved form ("buy", "buyB", "sell", "uses", "maxUses", "xp", "priceMultiplier", "specialPrice", "demand"). */
    public MerchantOffer(CompoundTag tag) {
        this(ItemStack.m_41712_(tag.m_128469_("buy")), ItemStack.m_41712_(tag.m_128469_("buyB")), ItemStack.m_41712_(tag.m_128469_("sell")),
                tag.m_128451_("uses"), tag.m_128441_("maxUses") ? tag.m_128451_("maxUses") : 4, tag.m_128451_("xp"),
                tag.m_128457_("priceMultiplier"), tag.m_128451_("demand"));
        this.specialPriceDiff = tag.m_128451_("specialPrice");
    }

    /** getBaseCostA */
    public ItemStack m_45352_() { return baseCostA; }

    /** getCostA: the base cost with demand and special price applied, within 1..max stack size */
    public ItemStack m_45358_() {
        int count = baseCostA.m_41613_();
        int extra = Math.max(0, Mth.m_14143_(count * demand * priceMultiplier));
        ItemStack cost = baseCostA.m_41777_();
        cost.m_41764_(Math.max(1, Math.min(count + extra + specialPriceDiff, baseCostA.m_41741_())));
        return cost;
    }

    /** assemble: a copy of the result */
    public ItemStack m_45370_() { return result.m_41777_(); }

    /** getUses */
    public int m_45371_() { return uses; }

    /** resetUses */
    public void m_45372_() { uses = 0; }

    /** addToSpecialPriceDiff */
    public void m_45353_(int add) { specialPriceDiff += add; }

    /** setSpecialPriceDiff */
    public void m_45359_(int diff) { specialPriceDiff = diff; }
}
