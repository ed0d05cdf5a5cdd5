/*
 * Hooks the blade stand's slash-art copy handler and stops it for two specific arts. The checks
 * run in order: the damage source's m_7639_ entity is a Player, the struck blade is a non-empty
 * SBItems.slashblade, the player's main hand holds an enchanted proud soul ingot, and the blade's
 * art key is SAKURA or GOD_SLASH. If any check fails, the original handler runs unchanged.
 */
package cn.renralia.sstmod.mixin;

import cn.renralia.sstmod.specialattack.STSARegister;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.event.bladestand.BlandStandEventHandler;
import mods.flammpfeil.slashblade.init.SBItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlandStandEventHandler.class)
public abstract class AginstSpSaDropMixin {

    /**
     * Runs before the stand copies a slash art and cancels the copy when a player holding an
     * enchanted proud soul ingot strikes a blade carrying the SAKURA or GOD_SLASH art.
     */
    @Inject(method = "eventCopySA", at = @At("HEAD"), cancellable = true, remap = false)
    private static void onCopySA(SlashBladeEvent.BladeStandAttackEvent event, CallbackInfo ci) {
        if (event.getDamageSource().m_7639_() instanceof Player player) {
            ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
            ISlashBladeState state = event.getSlashBladeState();
            ItemStack blade = event.getBlade();
            Item bladeItem = blade.m_41720_().m_5456_();
            if (!blade.m_41619_() && (bladeItem == SBItems.slashblade)) {
                // The item type is read through m_21205_(), while the enchantment test uses the
                // main-hand stack read above.
                if (player.m_21205_().m_41720_() == SBItems.proudsoul_ingot && stack.m_41793_()) {
                    // Comparing the string forms of the ids matches namespace and path together.
                    if (state.getSlashArtsKey().toString().equals(STSARegister.SAKURA.getId().toString()) || state.getSlashArtsKey().toString().equals(STSARegister.GOD_SLASH.getId().toString())) {
                        // Cancelling at HEAD skips the whole of eventCopySA, so nothing after this
                        // point in the original handler runs.
                        ci.cancel();
                    }
                }
            }
        }
    }

}
