// Stand-in for SlashBlade's StunManager: keeps living entities stunned for a number of ticks.
package mods.flammpfeil.slashblade.ability;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.LivingEntity;

public class StunManager {
    public static final int DEFAULT_STUN_TICKS = 10;
    private static final Map<LivingEntity, Long> STUN_UNTIL = new WeakHashMap<>();

    /** Hit-effect form used by combo states. */
    public static void setStun(LivingEntity target, LivingEntity attacker) {
        setStun(target);
    }

    public static void setStun(LivingEntity target) {
        setStun(target, DEFAULT_STUN_TICKS);
    }

    public static void setStun(LivingEntity target, long duration) {
        if (target.m_9236_().m_5776_()) return;
        STUN_UNTIL.merge(target, target.m_9236_().m_46467_() + duration, Math::max);
    }

    public static boolean isStunned(LivingEntity target) {
        Long until = STUN_UNTIL.get(target);
        return until != null && target.m_9236_().m_46467_() < until;
    }
}
