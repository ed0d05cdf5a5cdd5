// Stand-in for SlashBlade's SwordType: the kinds a blade stack counts as.
package mods.flammpfeil.slashblade.item;

import java.util.EnumSet;
import net.minecraft.world.item.ItemStack;

public enum SwordType {
    BROKEN, ENCHANTED, FIERCEREDGE, NOSCABBARD;

    /** Kill count 1000 or more makes a fiercer edge. */
    public static EnumSet<SwordType> from(ItemStack stack) {
        EnumSet<SwordType> types = EnumSet.noneOf(SwordType.class);
        stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> {
            if (s.isBroken()) types.add(BROKEN);
            if (s.getKillCount() >= 1000) types.add(FIERCEREDGE);
        });
        if (!stack.getCapability(ItemSlashBlade.BLADESTATE).isPresent()) types.add(NOSCABBARD);
        if (stack.m_41793_()) types.add(ENCHANTED);
        return types;
    }
}
