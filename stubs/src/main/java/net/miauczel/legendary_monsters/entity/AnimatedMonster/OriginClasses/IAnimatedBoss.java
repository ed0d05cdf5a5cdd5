// Stand-in for Legendary Monsters' IAnimatedBoss: the base class of its bosses (never despawn).
package net.miauczel.legendary_monsters.entity.AnimatedMonster.OriginClasses;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public abstract class IAnimatedBoss extends Monster {
    protected IAnimatedBoss(EntityType<? extends IAnimatedBoss> type, Level level) {
        super(type, level);
        m_21530_();
    }
}
