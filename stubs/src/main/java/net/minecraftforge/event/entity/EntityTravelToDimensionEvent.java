// Stand-in for Forge 47's EntityTravelToDimensionEvent: posted before an entity changes dimension; cancelling stops it.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTravelToDimensionEvent extends EntityEvent {
    /**
     * Forge also passes the target dimension; this stub takes none.
     */
    public EntityTravelToDimensionEvent(Entity entity) {
        super(entity);
    }
}
