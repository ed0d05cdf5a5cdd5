// Stand-in for Touhou Little Maid's EntityMaid: a tamable companion mob.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class EntityMaid extends TamableAnimal {
    public EntityMaid(EntityType<? extends EntityMaid> type, Level level) { super(type, level); }
}
