/*
 * Cancels a living entity's block-destroy event when that entity's registry id is the vanilla
 * wither's, and leaves every other entity's event untouched.
 */
package cn.renralia.sstmod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registered on the game bus by Sstmod: the wither breaks no blocks.
 */
public class WitherBlockBreakHandler {
    private static final ResourceLocation WITHER_ID = new ResourceLocation("minecraft", "wither");

    @SubscribeEvent
    public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
        // A type with no registry key yields null, and equals never matches null.
        if (WITHER_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_()))) {
            event.setCanceled(true);
        }
    }
}
