// Stand-in for Minecraft 1.20.1's StructureStart: a placed structure (its pieces).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

public class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(List.of());
    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) { this.pieces = List.copyOf(pieces); }

    /** getBoundingBox: around all pieces */
    public BoundingBox m_73601_() {
        BoundingBox box = null;
        for (StructurePiece p : pieces) box = box == null ? p.m_73547_() : box.encapsulating(p.m_73547_());
        // With no pieces this gives a one-block box at the origin, where vanilla throws.
        return box != null ? box : new BoundingBox(0, 0, 0, 0, 0, 0);
    }
    public List<StructurePiece> m_73602_() { return pieces; }
    /** isValid */
    public boolean m_73603_() { return !pieces.isEmpty(); }
}
