/*
 * Keeps a fixed set of item IDs out of players' inventories. When a player tries to pick up a
 * banned item entity, the pickup is cancelled and the entity removed. Opening or closing a
 * container schedules a server-thread scan that empties every inventory slot holding a banned
 * item. Right-clicking a banned item on the server cancels the use and hands the stack to an
 * inventory call. Every path decides through isBannedItem, which matches the item's registry ID
 * against BANNED_ITEMS.
 */
package cn.renralia.sstmod;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class ItemReplacer {

       /**
        * Entries are full "namespace:path" strings and are compared exactly with the registry
        * key's text, so an entry without its namespace never matches.
        */
       private static final Set<String> BANNED_ITEMS = new HashSet<>(Arrays.asList(
       "twilightforest:uncrafting_table",
       "supplementaries:sack",
       "waystones:warp_plate",
       "projecte:dm_pedestal",
       "projecte:watch_of_flowing_time",
       "blue_skies:alchemy_table", 
       "ak:unknown_secret_sauce",
       "supplementaries:safe",
       "projecte:dark_matter",
       "projecte:red_matter",
       "confluence:brain_of_confusion"
       

    ));
    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        ItemStack stack = event.getItem().m_32055_();
        if (isBannedItem(stack)) {
            // 必须在事件分发期间同步取消，否则取消无效
            event.setCanceled(true); // 取消拾取
            // Removing the entity makes the banned stack vanish from the ground instead of waiting
            // there for the next pickup attempt.
            event.getItem().m_146870_(); // 直接移除物品实体
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // Only server players are scanned, so client-side inventories are never edited here.
        if (event.getEntity() instanceof ServerPlayer player) {
            // The inventory scan runs on the server thread, which owns the inventory.
            player.f_8924_.execute(() -> {
                // Every slot is checked, and a banned slot is replaced with the empty stack, so
                // the whole stack goes regardless of its count.
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack stack = player.m_150109_().m_8020_(i);
                    if (isBannedItem(stack)) {
                        player.m_150109_().m_6836_(i, ItemStack.f_41583_); // 移除禁止物品
                    }
                }
            });
        }
    }


    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        // Repeats the scan on close, which catches banned items moved out of the container while
        // it was open.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.f_8924_.execute(() -> {
                for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                    ItemStack stack = player.m_150109_().m_8020_(i);
                    if (isBannedItem(stack)) {
                        player.m_150109_().m_6836_(i, ItemStack.f_41583_); // 移除禁止物品
                    }
                }
            });
        }
    }

    @SubscribeEvent
    public static void onItemRightClick(PlayerInteractEvent.RightClickItem event) {
        // Returns early on the client, so the cancel and the inventory call run only on the
        // server.
        if(event.getLevel().m_5776_())return;
        ItemStack stack = event.getItemStack();
        if (isBannedItem(stack)) {
                event.setCanceled(true);
                // The use is cancelled before the stack is passed on, so the item's action never
                // runs.
                event.getEntity().m_150109_().m_36057_(stack);
        }
          
    }

    public static boolean isBannedItem(ItemStack stack) {
        // Empty stacks return false before the registry lookup, so empty slots are never treated
        // as banned.
        if (stack.m_41619_()) return false;
        // For example, a Red Matter stack gives "projecte:red_matter", which is in the set.
        String itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString();
        return BANNED_ITEMS.contains(itemId);
    }
}
