// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks the stand-ins and tests use, registered under their ids.
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(false));
    public static final Block f_50069_ = register("stone", new Block());
    public static final Block f_50050_ = register("oak_leaves", new Block());

    static {
        f_50050_.m_204297_().tags.add(BlockTags.f_13035_);
    }

    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register("minecraft:" + id, block);
        return block;
    }
}
