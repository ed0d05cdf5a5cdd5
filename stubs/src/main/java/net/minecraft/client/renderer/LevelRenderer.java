// Stand-in for Minecraft 1.20.1's LevelRenderer: records the block ranges marked for re-meshing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class LevelRenderer {
    public final List<int[]> dirtied = new ArrayList<>(); // {minX, minY, minZ, maxX, maxY, maxZ}

    public void m_109494_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { // setBlocksDirty
        dirtied.add(new int[] {minX, minY, minZ, maxX, maxY, maxZ});
    }
}
