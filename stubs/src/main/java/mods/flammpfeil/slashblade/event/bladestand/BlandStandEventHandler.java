// Stand-in for SlashBlade's BlandStandEventHandler: what hitting a blade stand with an item does.
package mods.flammpfeil.slashblade.event.bladestand;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BlandStandEventHandler {
    /** An enchanted proud soul ingot copies the stand's blade's slash art into a proud soul sphere (ingot used up). */
    @SubscribeEvent
    public static void eventCopySA(SlashBladeEvent.BladeStandAttackEvent event) {
        if (event.isCanceled() || !(event.getDamageSource().m_7639_() instanceof Player player)) return;
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack blade = event.getBlade();
        if (blade.m_41619_() || stack.m_41720_() != SBItems.proudsoul_ingot || !stack.m_41793_()) return;
        ISlashBladeState state = event.getSlashBladeState();
        ResourceLocation sa = state.getSlashArtsKey();
        if (sa == null || sa.equals(SlashArtsRegistry.NONE.getId())) return;
        ItemStack orb = new ItemStack(SBItems.proudsoul_sphere);
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("SpecialAttackType", sa.toString());
        orb.m_41751_(tag);
        stack.m_41774_(1);
        if (!player.m_150109_().m_36054_(orb)) player.m_36176_(orb, true);
        event.setCanceled(true);
    }
}
