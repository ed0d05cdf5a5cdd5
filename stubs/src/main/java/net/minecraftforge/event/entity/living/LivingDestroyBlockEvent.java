// Stand-in for Forge 47's LivingDestroyBlockEvent: posted before a mob (wither, dragon) breaks a block; cancelling spares it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDestroyBlockEvent extends LivingEvent {
    /**
     * Forge also passes the block position and state; this stub takes neither.
     */
    public LivingDestroyBlockEvent(LivingEntity entity) {
        super(entity);
    }
}
