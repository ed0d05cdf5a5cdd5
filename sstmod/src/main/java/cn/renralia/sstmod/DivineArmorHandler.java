package cn.renralia.sstmod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Handles Divine Armor (神谕套装) properties:
 * - Unbreakable (无敌)
 */
public final class DivineArmorHandler {

    private static final String IMMERSIVE_ARMORS_NAMESPACE = "immersive_armors";

    private DivineArmorHandler() {
    }

    /**
     * Checks if the given ItemStack is one of the Divine Armor pieces
     */
    public static boolean isDivineArmor(ItemStack stack) {
        // Empty stacks are rejected before the registry lookup.
        if (stack.m_41619_()) {
            return false;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return false;
        }

        // Only the four divine paths under this namespace qualify; same-named items from other
        // namespaces do not.
        if (!IMMERSIVE_ARMORS_NAMESPACE.equals(itemId.m_135827_())) {
            return false;
        }

        // Check if it's one of the four divine armor pieces
        String path = itemId.m_135815_();
        return path.equals("divine_helmet") ||
               path.equals("divine_chestplate") ||
               path.equals("divine_leggings") ||
               path.equals("divine_boots");
    }

    /**
     * Makes the item unbreakable by setting Unbreakable tag and clearing damage
     */
    public static void makeUnbreakable(ItemStack stack) {
        if (!isDivineArmor(stack)) {
            return;
        }

        // Clear damage/durability loss
        if (stack.m_41768_()) {
            stack.m_41721_(0);
        }

        // Set Unbreakable NBT
        CompoundTag tag = stack.m_41784_();
        // The tag is only written when it is missing or false, so a stack already marked is not
        // changed again.
        if (!tag.m_128471_("Unbreakable")) {
            tag.m_128379_("Unbreakable", true);
        }
    }

    /**
     * Checks armor on player tick and ensures it's unbreakable
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, at the END phase only, and on both logical sides.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Player player = event.player;

        // Check all inventory slots
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            makeUnbreakable(stack);
        }
    }
}
