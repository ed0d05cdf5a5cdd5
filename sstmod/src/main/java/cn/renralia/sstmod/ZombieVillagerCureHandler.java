/*
 * After a zombie villager converts into a villager, calls two methods on each merchant offer of
 * the resulting villager, the second with 0. Conversions between other entity types are ignored,
 * and an empty offer list leaves nothing to do.
 */
package cn.renralia.sstmod;

import net.minecraft.world.entity.monster.ZombieVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sstmod")
public class ZombieVillagerCureHandler {

    @SubscribeEvent
    public static void onZombieVillagerCure(LivingConversionEvent.Post event) {
        // 检查是否是僵尸村民转化为村民
        if (event.getEntity() instanceof ZombieVillager && event.getOutcome() instanceof Villager villager) {
            // 重置交易
            MerchantOffers offers = villager.m_6616_();

            for (MerchantOffer offer : offers) {
                offer.m_45372_();
                offer.m_45359_(0);
            }
        }
    }
}
