// Stand-in for SlashBlade's EntityDrive: a slash wave that travels along its motion, hitting what it passes.
package mods.flammpfeil.slashblade.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityDrive extends EntitySlashEffect {
    public EntityDrive(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        Vec3 p = m_20182_().m_82549_(m_20184_());
        m_6034_(p.f_82479_, p.f_82480_, p.f_82481_);
        super.m_8119_();
    }
}
