// Stand-in for Ice and Fire's EntityDragonBase: a dragon, whose age in ticks is saved with it as AgeTicks (the host installs the mod's dragons with it).
package com.github.alexthe666.iceandfire.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class EntityDragonBase extends PathfinderMob {
    private int ageTicks;

    public EntityDragonBase(EntityType<? extends EntityDragonBase> type, Level level) { super(type, level); }

    public void setAgeInTicks(int ticks) { ageTicks = ticks; }

    @Override public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("AgeTicks", ageTicks);
    }
    @Override public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ageTicks = tag.m_128451_("AgeTicks");
    }
}
