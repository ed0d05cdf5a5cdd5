// Stand-in for Monster Expansion's AbstractLargeMonster: a large rideable tamable monster; its rider steers it and it
// flies while ridden.
package net.alp.monsterexpansion.entity.custom;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public abstract class AbstractLargeMonster<A, B> extends TamableAnimal {
    protected AbstractLargeMonster(EntityType<? extends AbstractLargeMonster<A, B>> type, Level level) { super(type, level); }

    /** getControllingPassenger: the first passenger, if living */
    @Override
    public LivingEntity m_6688_() {
        Entity first = m_20197_().isEmpty() ? null : m_20197_().get(0);
        return first instanceof LivingEntity living ? living : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_20160_()) {
            LivingEntity rider = m_6688_();
            if (rider != null) m_146922_(rider.m_146908_());
        }
        m_20242_(this.m_20160_());
    }
}
