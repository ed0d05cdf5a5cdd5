// Stand-in for Spice of Life: Carrot Edition's FoodTracker: records each food a player finishes eating.
package com.cazsius.solcarrot.tracking;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FoodTracker {
    @SubscribeEvent
    public static void onFoodEaten(LivingEntityUseItemEvent.Finish event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().m_5776_()) return;
        Item food = event.getItem().m_41720_();
        if (!food.m_41472_()) return;
        FoodList foodList = FoodList.get(player);
        foodList.addFood(food);
        foodList.getProgressInfo(); // SOL reads the progress here to announce milestones
    }
}
