// Stand-in for Minecraft 1.20.1's Block: a block kind with one state, its registry entry (and tags).
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    private final Holder.Reference<Block> builtInRegistryHolder = new Holder.Reference<>(Registries.f_256747_, this, () -> ForgeRegistries.BLOCKS.getKey(this));
    private final BlockState defaultBlockState;

    /** A block whose state is solid (or not, for air-like blocks). */
    public Block(boolean solid) { this.defaultBlockState = new BlockState(this, solid); }
    public Block() { this(true); }

    public final BlockState m_49966_() { return defaultBlockState; }
    /** builtInRegistryHolder: tests and the host add tags to it */
    public Holder.Reference<Block> m_204297_() { return builtInRegistryHolder; }

    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
