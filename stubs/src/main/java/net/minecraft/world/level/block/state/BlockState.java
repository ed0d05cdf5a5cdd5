// Stand-in for Minecraft 1.20.1's BlockState: a block's state (one per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private final Block block;
    private final boolean solid;

    public BlockState(Block block, boolean solid) { this.block = block; this.solid = solid; }

    public Block m_60734_() { return block; }
    /**
     * Only this air block counts, while vanilla also treats cave and void air as air.
     */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    /** isSolid */
    public boolean m_280555_() { return solid; }
    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) { return block.m_204297_().m_203656_(tag); }

    @Override public String toString() { return "Block{" + block + "}"; }
}
