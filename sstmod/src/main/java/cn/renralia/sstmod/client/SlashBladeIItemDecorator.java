/*
 * Adds a client-side item decorator that, while the static alt flag is on, draws the stack's
 * display name scaled over the item icon; otherwise it draws nothing extra. onKeyPress flips that
 * shared flag on a press of either of two keys and shows the local player a gold message naming
 * the current mode. Every render call reads the same flag.
 */
package cn.renralia.sstmod.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "sstmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SlashBladeIItemDecorator implements IItemDecorator {
    public static boolean alt = false;

    /**
     * Returns true only when it drew the name.
     */
    public boolean render(GuiGraphics guiGraphics, Font font, ItemStack itemStack, int xOffset, int yOffset) {
        if (alt) {
            Component displayName = itemStack.m_41611_();
            String displayNameString = displayName.getString();
            // Strips one pair of surrounding brackets and rebuilds the component from the text,
            // e.g. "[Blade]" becomes "Blade".
            if (displayNameString.startsWith("[") && displayNameString.endsWith("]")) {
                displayNameString = displayNameString.substring(1, displayNameString.length() - 1);
                displayName = Component.m_237113_(displayNameString);
            }

            TextColor color = displayName.m_7383_().m_131135_();
            int value;
            if (color == null) {
                // Fallback colour 0xFFFFFF, used when the name's style has no colour.
                value = 16777215;
            } else {
                value = color.m_131265_();
            }

            int textWidth = font.m_92852_(displayName);
            // 按名称宽度和行高缩放，使其适配物品图标区域
            float scale = Math.min(13.0F / textWidth, 13.0F / 9) * 1.2F;
            guiGraphics.m_280168_().m_85836_();
            // Shifts 5 down from the slot origin and to depth 200 before scaling.
            guiGraphics.m_280168_().m_252880_(xOffset, yOffset + 5, 200.0F);
            guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
            guiGraphics.m_280430_(font, displayName, 0, 0, value);
            guiGraphics.m_280168_().m_85849_();
            return true;
        } else {
            return false;
        }
    }

    @SubscribeEvent(
            priority = EventPriority.HIGHEST
    )
    public static void onKeyPress(InputEvent.Key event) {
        // Only these two key codes toggle, and only with action 1, so one press gives one flip.
        if (event.getKey() == 346 || event.getKey() == 345) {
            if (event.getAction() == 1) {
                alt = !alt;
                Minecraft minecraft = Minecraft.m_91087_();
                // With no local player the flag still flips; only the message is skipped.
                if (minecraft.f_91074_ != null) {
                    // 根据状态显示不同的提示消息
                    if (alt) {
                        minecraft.f_91074_.m_5661_(Component.m_237113_("拔刀剑物品图标当前渲染模式：仅标题  【右 Alt/Control 切换】").m_130940_(ChatFormatting.GOLD), true);
                    } else {
                        minecraft.f_91074_.m_5661_(Component.m_237113_("拔刀剑物品图标当前渲染模式：普通  【右 Alt/Control 切换】").m_130940_(ChatFormatting.GOLD), true);
                    }
                }
            }

        }
    }
}
