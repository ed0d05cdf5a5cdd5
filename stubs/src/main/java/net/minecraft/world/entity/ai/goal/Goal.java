// Stand-in for Minecraft 1.20.1's Goal: a mob behaviour (goals are kept, not run, here).
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
