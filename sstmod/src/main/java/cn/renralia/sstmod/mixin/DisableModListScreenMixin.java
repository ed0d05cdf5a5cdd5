/*
 * On the client, replaces the mod list's config action: instead of opening a config screen, it
 * passes null to m_91152_ on the Minecraft instance.
 */
package cn.renralia.sstmod.mixin;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.ModListScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModListScreen.class)
public class DisableModListScreenMixin {

    @OnlyIn(Dist.CLIENT)
    @Inject(method = "displayModConfig", at = @At("HEAD"), cancellable = true, remap = false)
    public void onDisplayModConfig(CallbackInfo ci) {
        Minecraft.m_91087_().m_91152_(null);
        // Without the cancel, the original method would still run after the null screen is set.
        ci.cancel();
    }
}
