// Stand-in for Illage & Spillage's AbsorberEntity: an illager whose damage handling sstmod's mixin overwrites.
package com.yellowbrossproductions.illageandspillage.entities;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.level.Level;

public class AbsorberEntity extends AbstractIllager {
    public AbsorberEntity(EntityType<? extends AbsorberEntity> type, Level level) { super(type, level); }

    /** hurt: takes the damage as any mob does */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return super.m_6469_(source, amount);
    }
}
