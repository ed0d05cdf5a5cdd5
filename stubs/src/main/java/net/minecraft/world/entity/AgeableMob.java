// Stand-in for Minecraft 1.20.1's AgeableMob: a mob that has a baby form.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/**
 * No age or baby state here, unlike Minecraft's AgeableMob.
 */
public abstract class AgeableMob extends PathfinderMob {
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
}
