// Stand-in for SlashBlade's KnockBacks: what a slash does to the motion of the entity it hits.
package mods.flammpfeil.slashblade.util;

import java.util.function.Consumer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public enum KnockBacks {
    cancel(e -> e.m_20256_(Vec3.f_82478_));

    public final Consumer<LivingEntity> action;

    KnockBacks(Consumer<LivingEntity> action) { this.action = action; }
}
