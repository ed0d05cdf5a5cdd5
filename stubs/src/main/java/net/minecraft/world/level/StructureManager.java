// Stand-in for Minecraft 1.20.1's StructureManager: the structures placed in a level (added by the host or a test).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    private final Map<ResourceKey<Structure>, List<StructureStart>> starts = new HashMap<>();

    /** Host/tests: places a structure start of this kind. */
    public void addStart(ResourceKey<Structure> key, StructureStart start) { starts.computeIfAbsent(key, k -> new ArrayList<>()).add(start); }
    /** Host/tests: takes a placed start away again. */
    public void removeStart(ResourceKey<Structure> key, StructureStart start) { starts.getOrDefault(key, new ArrayList<>()).remove(start); }

    /** getStructureWithPieceAt: the start of this kind with a piece around pos, else the invalid start */
    public StructureStart m_220488_(BlockPos pos, ResourceKey<Structure> key) {
        // Only piece boxes are tested, with no lookup by chunk as in Minecraft.
        for (StructureStart s : starts.getOrDefault(key, List.of()))
            for (StructurePiece p : s.m_73602_()) if (p.m_73547_().m_71051_(pos)) return s;
        return StructureStart.f_73561_;
    }
}
