// Stand-in for Corundum Guardian's CorundumGuardianEntity: a boss that compresses every hit above 2.7 damage.
package net.mcreator.corundumguardian.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class CorundumGuardianEntity extends Monster {
    public CorundumGuardianEntity(EntityType<? extends CorundumGuardianEntity> type, Level level) { super(type, level); }

    /** hurt: damage above 2.7 only counts logarithmically */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        float threshold = 2.7F;
        if (amount > threshold) amount = threshold + (float) Math.log1p(amount - threshold);
        return super.m_6469_(source, amount);
    }
}
