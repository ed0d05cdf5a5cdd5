/*
 * Hooks the start of every renderBatched call: it first records the block for
 * LeavesShadowLodDecimator, then cancels the call when LeavesLodDecimator.shouldSkip agrees, so
 * that block emits no geometry.
 */
package cn.renralia.sstmod.mixin;

import cn.renralia.sstmod.client.LeavesLodDecimator;
import cn.renralia.sstmod.client.LeavesShadowLodDecimator;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BlockRenderDispatcher.class)
public abstract class BlockRenderDispatcherLeavesLodMixin {
    @Inject(method = "renderBatched", at = @At("HEAD"), cancellable = true)
    private void sstmod$skipDistantDenseLeaves(BlockState state, BlockPos pos, BlockAndTintGetter level, PoseStack poseStack, VertexConsumer vertexConsumer, boolean checkSides, RandomSource random, CallbackInfo ci) {
        // Sampling runs before the skip test, so blocks that end up skipped are still recorded.
        // Moving it after the cancel would drop them from the samples.
        LeavesShadowLodDecimator.recordSectionSample(state, pos, level);
        if (LeavesLodDecimator.shouldSkip(state, pos, level)) {
            ci.cancel();
        }
    }
}
