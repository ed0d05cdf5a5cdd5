// Stand-in for Minecraft 1.20.1's GoalSelector: a mob's goals (not run here).
package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
    /** addGoal */
    public void m_25352_(int priority, Goal goal) {}
}
