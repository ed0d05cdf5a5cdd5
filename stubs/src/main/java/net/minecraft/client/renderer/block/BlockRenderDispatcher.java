// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher: meshing a block records one vertex at the current pose (mixin target: renderBatched).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public void m_234355_(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack pose, VertexConsumer consumer,
            boolean checkSides, RandomSource random) { // renderBatched
        // One vertex here, not the model's quads.
        consumer.m_252986_(pose.m_85850_().m_252922_(), 0, 0, 0).m_6122_(255, 255, 255, 255).m_5752_();
    }
}
