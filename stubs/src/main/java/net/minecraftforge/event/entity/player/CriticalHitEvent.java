// Stand-in for Forge 47's CriticalHitEvent: a player's hit and its critical multiplier.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    /**
     * Fixed here; Forge's event also has a setter.
     */
    private final float damageModifier;

    public CriticalHitEvent(Player player, Entity target, float damageModifier, boolean vanillaCritical) {
        super(player);
        this.damageModifier = damageModifier;
    }

    public float getDamageModifier() { return damageModifier; }
}
