// Stand-in for Minecraft 1.20.1's PoolElementStructurePiece: a jigsaw piece (its pool element, origin and rotation).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;

public class PoolElementStructurePiece extends StructurePiece {
    protected final StructurePoolElement f_72598_;
    protected BlockPos f_72599_;
    protected final Rotation f_72603_;

    public PoolElementStructurePiece(StructurePoolElement element, BlockPos position, Rotation rotation, BoundingBox box) {
        super(box);
        this.f_72598_ = element; this.f_72599_ = position; this.f_72603_ = rotation;
    }

    public StructurePoolElement m_209918_() { return f_72598_; }
    public BlockPos m_72646_() { return f_72599_; }
    @Override public Rotation m_6830_() { return f_72603_; }
}
