/*
 * Blocks dimension travel for most non-player entities and deletes them. Players, wolves, sheep,
 * villagers and the Ice and Fire fire, ice and lightning dragons pass through unchanged. Any other
 * entity has its travel cancelled and is then discarded, so it is removed from the world.
 */
package cn.renralia.sstmod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sstmod")
public class DimensionTeleportHandler {
    
    @SubscribeEvent
    public static void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        Entity entity = event.getEntity();
        // Players are never stopped from changing dimension.
        if (entity instanceof Player || entity instanceof ServerPlayer) return;
        // 检查是否为允许通过的生物的狼、羊、村民
        if (entity instanceof Wolf || entity instanceof Sheep || entity instanceof Villager) return;

        // 获取生物的注册键
        String entityId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString();

        // 检查是否为允许的火龙、冰龙或雷龙
        if (entityId.equals("iceandfire:fire_dragon") || entityId.equals("iceandfire:ice_dragon") || entityId.equals("iceandfire:lightning_dragon")) return;

        // 取消通行并移除生物的实体
        event.setCanceled(true);
        // Cancelling alone would leave the entity in its source dimension; discarding it removes
        // it from the world as well.
        entity.m_142687_(Entity.RemovalReason.DISCARDED);
        
    }
}
