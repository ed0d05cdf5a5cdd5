// Stand-in for SlashBlade's TargetSelector: which entities blades may attack, and locking on to one.
package mods.flammpfeil.slashblade.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TargetSelector {
    public static final double LOCK_RANGE = 12.0;

    public static class AttackablePredicate implements Predicate<LivingEntity> {
        @Override
        public boolean test(LivingEntity entity) {
            return entity.m_6084_() && !entity.m_5833_() && entity.m_6097_();
        }
    }

    public static final AttackablePredicate attackable = new AttackablePredicate();

    public static List<LivingEntity> getTargettableEntitiesWithinAABB(Level level, LivingEntity attacker, AABB box) {
        List<LivingEntity> r = new ArrayList<>();
        for (Entity e : level.m_45933_(attacker, box))
            if (e instanceof LivingEntity l && l != attacker && attackable.test(l) && !attacker.m_7307_(l)) r.add(l); // combat targeting skips allies
        return r;
    }

    /** The attackable living entity nearest to the player's line of sight, within the lock range. */
    public static LivingEntity getLockTarget(LivingEntity user) {
        Vec3 eye = user.m_146892_(), look = user.m_20154_();
        return getTargettableEntitiesWithinAABB(user.m_9236_(), user, user.m_20191_().m_82400_(LOCK_RANGE)).stream()
                .filter(e -> {
                    Vec3 to = e.m_20182_().m_82520_(0, e.m_20206_() / 2, 0).m_82546_(eye);
                    return to.m_82553_() <= LOCK_RANGE && to.m_82541_().m_82526_(look) > 0.9;
                })
                .min(Comparator.comparingDouble(e -> e.m_20280_(user))).orElse(null);
    }

    /** Sneak pressed with a blade: lock on to the entity looked at; sneak released: let go. */
    public static void onInputChange(InputCommandEvent event) {
        boolean was = event.getOld().contains(InputCommand.SNEAK), now = event.getCurrent().contains(InputCommand.SNEAK);
        if (was == now) return;
        ServerPlayer player = event.getEntity();
        player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .ifPresent(s -> s.setTargetEntityId(now ? getLockTarget(player) : null));
    }
}
