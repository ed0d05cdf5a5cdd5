// Stand-in for SlashBlade's KnockBacks: what a slash does to the motion of the entity it hits.
package mods.flammpfeil.slashblade.util;

import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public enum KnockBacks {
    cancel(e -> e.m_20256_(Vec3.f_82478_)),
    toss(e -> e.m_20256_(e.m_20184_().m_82520_(0, 0.5, 0))),
    meteor(e -> e.m_20256_(e.m_20184_().m_82520_(0, -2, 0)));

    public final Consumer<LivingEntity> action;

    KnockBacks(Consumer<LivingEntity> action) { this.action = action; }
}
