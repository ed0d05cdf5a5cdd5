/*
 * Stops ItemRenderer from drawing slashblade stacks in the GUI display context while
 * SlashBladeIItemDecorator.alt is set. It does this by cancelling render at its head. While the
 * FTB Quests screen is open, rendering is never changed.
 */
package cn.renralia.sstmod.mixin;

import cn.renralia.sstmod.client.SlashBladeIItemDecorator;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ftb.mods.ftblibrary.util.client.ClientUtils;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemRenderer.class)
public abstract class ItemRenderMixin {
    @Inject(at = @At("HEAD"), method = "render", cancellable = true)
    public void render(ItemStack pStack, ItemDisplayContext pDisplayContext, boolean pLeftHand, PoseStack pPoseStack, MultiBufferSource pBuffer, int pCombinedLight, int pCombinedOverlay, BakedModel pModel, CallbackInfo ci){
        // Leave rendering untouched while the FTB Quests screen is open
        if (ModList.get().isLoaded("ftbquests") &&
                ClientUtils.getCurrentGuiAs(QuestScreen.class) != null) {
            // isLoaded is tested first, so the QuestScreen lookup only runs when FTB Quests is
            // present.
            return;
        }

        // Cancelling skips the whole vanilla draw for this stack. All three conditions must hold,
        // so held, dropped and other non-GUI renders still draw normally.
        if (pStack.m_41720_() instanceof ItemSlashBlade && pDisplayContext == ItemDisplayContext.GUI && SlashBladeIItemDecorator.alt) {
            ci.cancel();
        }
    }
}
