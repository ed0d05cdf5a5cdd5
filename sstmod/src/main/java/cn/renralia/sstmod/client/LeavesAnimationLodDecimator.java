/*
 * Decides, block by block, whether a block carrying the tag tested by m_204336_ should lose its
 * animation. Blocks beyond a start distance are thinned out in a fixed pattern hashed from their
 * position, and the share thinned grows as the chunk distance nears the render distance.
 */
package cn.renralia.sstmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class LeavesAnimationLodDecimator {
    private static final double START_RATIO = 0.85;

    private LeavesAnimationLodDecimator() {
    }

    public static boolean shouldDisableAnimation(BlockState state, int x, int y, int z) {
        if (!state.m_204336_(BlockTags.f_13035_)) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return false;
        }

        int renderDistance = mc.f_91066_.m_231984_().m_231551_();
        // Example: render distance 12 gives start 10. Chunk distance 11 gives t = 1/2 = 0.5 and
        // modulo 4, so three blocks in four lose animation. The Math.max(1, ...) divisor avoids
        // dividing by zero when start equals the render distance.
        int startDistance = Math.max(1, (int) Math.round(renderDistance * START_RATIO));
        int chunkDistance = Math.max(
                Math.abs((x >> 4) - player.m_146902_().f_45578_),
                Math.abs((z >> 4) - player.m_146902_().f_45579_)
        );

        if (chunkDistance <= startDistance) {
            return false;
        }

        double t = clamp01((double) (chunkDistance - startDistance) / Math.max(1, renderDistance - startDistance));
        int modulo = keepModulo(t);
        if (modulo <= 1) {
            return false;
        }
        return Math.floorMod(hashedPattern(x, y, z), modulo) != 0;
    }

    // Only one in every N leaf blocks keeps its animation; N grows with distance
    private static int keepModulo(double t) {
        if (t >= 0.95) {
            return 16;
        }
        if (t >= 0.75) {
            return 8;
        }
        if (t >= 0.5) {
            return 4;
        }
        if (t >= 0.25) {
            return 2;
        }
        return 1;
    }

    private static int hashedPattern(int x, int y, int z) {
        // Integer multiplication wraps on overflow, and the mask clears the sign bit so the result
        // is non-negative. The pattern depends only on position, so the same blocks stay animated
        // from frame to frame.
        int mixed = x * 73428767;
        mixed ^= y * 912931;
        mixed ^= z * 438289;
        return mixed & 0x7fffffff;
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
