// Stand-in for Forge 47's ForgeHooks: the attack hooks a player's melee hit goes through.
package net.minecraftforge.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.eventbus.api.Event;

public class ForgeHooks {
    /** false if an AttackEntityEvent listener cancelled the attack */
    public static boolean onPlayerAttackTarget(Player player, Entity target) {
        // Skips the held item's onLeftClickEntity, which Forge also consults.
        return !MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
    }

    /** the CriticalHitEvent if the hit is critical (vanilla's verdict unless a listener set ALLOW/DENY), else null */
    public static CriticalHitEvent getCriticalHit(Player player, Entity target, boolean vanillaCritical, float damageModifier) {
        CriticalHitEvent hit = new CriticalHitEvent(player, target, damageModifier, vanillaCritical);
        MinecraftForge.EVENT_BUS.post(hit);
        return hit.getResult() == Event.Result.ALLOW || (vanillaCritical && hit.getResult() == Event.Result.DEFAULT) ? hit : null;
    }
}
