// Stand-in for Minecraft 1.20.1's MerchantMenu: the trading screen's menu over a merchant's offers.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private int selectionHint;

    /**
     * Ignores containerId and inventory and adds no slots, unlike vanilla.
     */
    public MerchantMenu(int containerId, Inventory inventory, Merchant trader) {
        this.trader = trader;
    }

    /** getOffers */
    public MerchantOffers m_40075_() {
        return trader.m_6616_();
    }

    /** setSelectionHint: the offer chosen on screen */
    public void m_40063_(int index) { selectionHint = index; }

    /** The offer a trade with the chosen index uses: as in vanilla's MerchantContainer, taken from the merchant's own list. */
    public MerchantOffer activeOffer() {
        MerchantOffers offers = trader.m_6616_();
        return selectionHint >= 0 && selectionHint < offers.size() ? offers.get(selectionHint) : null;
    }
}
