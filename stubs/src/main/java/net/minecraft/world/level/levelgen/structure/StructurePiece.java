// Stand-in for Minecraft 1.20.1's StructurePiece: one placed part of a structure.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.block.Rotation;

public abstract class StructurePiece {
    protected BoundingBox f_73383_;

    protected StructurePiece(BoundingBox box) { this.f_73383_ = box; }

    public BoundingBox m_73547_() { return f_73383_; }
    /**
     * Always NONE in this stub; Minecraft returns the piece's own rotation.
     */
    public Rotation m_6830_() { return Rotation.NONE; }
}
