// Stand-in for SlashBlade's PlayerAttackHelper: a player's blade hit, as its melee attack scaled by the combo ratio.
package mods.flammpfeil.slashblade.util;

import mods.flammpfeil.slashblade.SlashBladeConfig;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class PlayerAttackHelper {
    public static void attack(Player player, Entity target, float comboRatio) {
        if (!target.m_6097_() || target.m_7313_(player)) return;
        // The damage here is only scaled attack damage, while SlashBlade's helper also applies the
        // extras of a player's melee hit, such as critical hits and enchantment damage.
        float damage = (float) (player.m_21133_(Attributes.f_22281_) * comboRatio
                * AttackManager.getSlashBladeDamageScale(player) * SlashBladeConfig.SLASHBLADE_DAMAGE_MULTIPLIER.get());
        if (damage <= 0) return;
        if (target.m_6469_(player.m_269291_().m_269075_(player), damage)) {
            ItemStack stack = player.m_21205_();
            if (!player.m_9236_().m_5776_() && !stack.m_41619_() && target instanceof LivingEntity living) stack.m_41640_(living, player);
        }
    }
}
