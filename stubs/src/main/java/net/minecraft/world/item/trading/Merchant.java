// Stand-in for Minecraft 1.20.1's Merchant: something that offers trades.
package net.minecraft.world.item.trading;

public interface Merchant {
    /** getOffers */
    MerchantOffers m_6616_();
}
