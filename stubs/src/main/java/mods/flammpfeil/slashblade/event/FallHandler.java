// Stand-in for SlashBlade's FallHandler: combo tick action that softens a fall during an attack.
package mods.flammpfeil.slashblade.event;

import net.minecraft.world.entity.LivingEntity;

public class FallHandler {
    public static void fallDecrease(LivingEntity user) {
        user.f_19789_ = 0;
        if (user.m_20184_().f_82480_ < 0) user.m_20256_(user.m_20184_().m_82542_(1, 0.5, 1));
    }
}
