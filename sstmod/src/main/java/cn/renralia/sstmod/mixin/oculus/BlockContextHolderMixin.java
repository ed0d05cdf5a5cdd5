/*
 * Hooks the end of BlockContextHolder.set, so that the block id just stored is replaced by -1
 * whenever LeavesAnimationLodDecimator.shouldDisableAnimation returns true for the block state and
 * the holder's local position.
 */
package cn.renralia.sstmod.mixin.oculus;

import cn.renralia.sstmod.client.LeavesAnimationLodDecimator;

import net.irisshaders.iris.compat.sodium.impl.block_context.BlockContextHolder;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BlockContextHolder.class)
public abstract class BlockContextHolderMixin {
    /**
     * Shadowed so the check reads the position the holder already has, since it runs at TAIL after
     * set finishes.
     */
    @Shadow public int localPosX;
    @Shadow public int localPosY;
    @Shadow public int localPosZ;
    @Shadow public short blockId;

    @Inject(method = "set", at = @At("TAIL"), remap = false)
    private void sstmod$disableDistantLeafWaving(BlockState blockState, short renderType, byte lightValue, CallbackInfo callbackInfo) {
        if (LeavesAnimationLodDecimator.shouldDisableAnimation(blockState, localPosX, localPosY, localPosZ)) {
            // Only blockId is overwritten; nothing else stored by set is touched here.
            this.blockId = -1;
        }
    }
}
