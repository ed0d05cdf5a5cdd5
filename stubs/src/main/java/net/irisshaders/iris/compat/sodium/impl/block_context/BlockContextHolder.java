// Stand-in for Oculus/Iris's BlockContextHolder: the shader block context of the block being meshed (mixin target: set).
package net.irisshaders.iris.compat.sodium.impl.block_context;

import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;

public class BlockContextHolder {
    private final Map<BlockState, Integer> blockStateIds;
    public int localPosX, localPosY, localPosZ;
    public short blockId = -1;
    public short renderType = -1;
    public byte lightValue;

    public BlockContextHolder(Map<BlockState, Integer> blockStateIds) {
        this.blockStateIds = blockStateIds;
    }

    public void set(BlockState state, short renderType, byte lightValue) {
        this.blockId = (short) (int) blockStateIds.getOrDefault(state, -1);
        this.renderType = renderType;
        this.lightValue = lightValue;
    }
}
