// Stand-in for Minecraft 1.20.1's Villager: a trader with offers (special prices from Hero of the Village).
package net.minecraft.world.entity.npc;

import javax.annotation.Nullable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob implements Merchant {
    @Nullable protected MerchantOffers f_35261_;

    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    /** getOffers: made (and filled by updateTrades) on first use */
    @Override public MerchantOffers m_6616_() {
        if (f_35261_ == null) {
            f_35261_ = new MerchantOffers();
            m_7604_();
        }
        return f_35261_;
    }
    /** updateTrades: vanilla draws from its trade tables by profession; there are none here */
    protected void m_7604_() {}
    /** mobInteract: a player starts trading (the trade screen is a client matter) */
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (!m_9236_().m_5776_() && !m_6616_().isEmpty()) {
            m_35540_(player);
        }
        return InteractionResult.m_19078_(m_9236_().m_5776_());
    }
    /** updateSpecialPrices: Hero of the Village lowers each price by (0.3 + 0.0625 x amplifier) of its first cost, at least 1 */
    private void m_35540_(Player player) {
        // Unlike vanilla, the player's reputation with this villager changes no price; only Hero
        // of the Village does.
        if (player.m_21023_(MobEffects.f_19595_)) {
            int amplifier = player.m_21124_(MobEffects.f_19595_).m_19564_();
            for (MerchantOffer offer : m_6616_()) {
                double d = 0.3 + 0.0625 * amplifier;
                int k = (int) Math.floor(d * offer.m_45352_().m_41613_());
                offer.m_45353_(-Math.max(k, 1));
            }
        }
    }
}
