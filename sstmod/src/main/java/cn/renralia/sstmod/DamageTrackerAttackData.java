package cn.renralia.sstmod;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.entity.LivingEntity;

/**
 * Per-player combo state; reset clears only the per-combo fields, while the cooldown, unboosted
 * and streak counters carry over across combos.
 */
final class DamageTrackerAttackData {
    int attackCount;
    long lastAttackTime;
    long lastBoostTime;
    int unboostedCount;
    int consecutiveBoosts; // 连续触发次数
    Set<LivingEntity> targets; // 记录攻击的目标实体

    DamageTrackerAttackData(long currentTime) {
        reset(currentTime);
    }

    void reset(long currentTime) {
        this.attackCount = 0;
        this.lastAttackTime = currentTime;
        // A new set instead of clear, so no old target references carry over to the next combo.
        this.targets = new HashSet<>(); // 重置目标列表
    }
}
