// Stand-in for Minecraft 1.20.1's LevelAccessor: what Forge's level events hand out.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;

public interface LevelAccessor extends BlockAndTintGetter {
    /** isClientSide */
    boolean m_5776_();
    @Nullable MinecraftServer m_7654_();
    /** getDifficulty */
    Difficulty m_46791_();
}
