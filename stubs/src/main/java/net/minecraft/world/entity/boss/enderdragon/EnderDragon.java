// Stand-in for Minecraft 1.20.1's EnderDragon: the ender dragon (it flies, so no gravity).
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.Mob;

public class EnderDragon extends Mob {
    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }
}
