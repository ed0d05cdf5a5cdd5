// Stand-in for Minecraft 1.20.1's PathNavigation: a mob's path (mobs do not path-find here, so there is none).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    public PathNavigation(Mob mob) {}

    /** stop: drops the path */
    public void m_26573_() {}
}
