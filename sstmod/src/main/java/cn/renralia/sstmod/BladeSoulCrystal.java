/*
 * Lets a player raise a slashblade's base attack modifier by hitting a blade stand while holding
 * the "kubejs:bladesoul_crystal" item. Each such hit cancels the stand's normal handling, adds 7
 * to the modifier with a cap of 42, plays a sound and uses up one crystal. At 42 or above it only
 * sends a gold message and changes nothing.
 */
package cn.renralia.sstmod;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class BladeSoulCrystal {
    
    @SubscribeEvent
    public static void hitBladeShelf(SlashBladeEvent.BladeStandAttackEvent event) {
        if (event.getDamageSource().m_7639_() instanceof Player player) {
            // The crystal is looked up in the item registry on every attack and compared by
            // identity with the type of the held item.
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("kubejs:bladesoul_crystal"));
            if (player.m_21205_().m_41720_() == item) {
                // 阻止原版默认行为
                event.setCanceled(true);

                // 获取当前刀的BaseAttackModifier
                ISlashBladeState state = event.getSlashBladeState();
                // From 42 upward the hit is still cancelled, but no crystal is used and the blade
                // keeps its value.
                if (state.getBaseAttackModifier() >= 42) {
                    player.m_213846_(Component.m_237113_("该刀已达最值，无法继续提升！").m_130940_(ChatFormatting.GOLD));
                    return;
                }

                // 提升BaseAttackModifier，并限制上限为42
                if (state.getBaseAttackModifier() + 7 >= 42) {
                    state.setBaseAttackModifier(Math.max(state.getBaseAttackModifier(), 42));
                } else {
                    // For example, 14 becomes 21; six crystals take a blade from 0 to 42.
                    state.setBaseAttackModifier(state.getBaseAttackModifier() + 7);
                }
                
                // 播放音效
                player.m_5496_(SoundEvents.f_12563_, 1.0f, 1.0f);

                // 减少手持物品数量
                player.m_21205_().m_41774_(1);
            }
        }
    }
}
