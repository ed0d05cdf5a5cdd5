/*
 * Decides whether a tagged block should be skipped. Blocks are thinned out only when they lie
 * beyond a near full-detail radius and have more than three tagged neighbours, and the share kept
 * falls as chunk distance and neighbour count rise. Which blocks survive is a fixed hash of the
 * position, so the same ones survive on every rebuild. lodBoundaries supplies the ring radii that
 * LeavesLodChunkRefresher rebuilds when the player moves.
 */
package cn.renralia.sstmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class LeavesLodDecimator {
    private static final double FULL_DETAIL_RATIO = 0.35;
    private static final double MAX_REDUCTION_RATIO = 0.95;

    private LeavesLodDecimator() {
    }

    public static boolean shouldSkip(BlockState state, BlockPos pos, BlockAndTintGetter level) {
        if (!state.m_204336_(BlockTags.f_13035_)) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return false;
        }

        int chunkDistance = Math.max(
                Math.abs((pos.m_123341_() >> 4) - player.m_146902_().f_45578_),
                Math.abs((pos.m_123343_() >> 4) - player.m_146902_().f_45579_)
        );

        int renderDistance = mc.f_91066_.m_231984_().m_231551_();
        int fullDetailStartChunks = scaledBoundary(renderDistance, FULL_DETAIL_RATIO);
        // Keeping this above the full-detail start means normalizedDistance never divides by zero,
        // and t is always above zero past the start.
        int maxReductionChunks = Math.max(fullDetailStartChunks + 1, renderDistance);
        if (chunkDistance <= fullDetailStartChunks) {
            return false;
        }

        // Only leaves buried inside a canopy (more than three leaf neighbours) may be dropped
        int leafNeighbors = countLeafNeighbors(level, pos);
        double distanceT = normalizedDistance(chunkDistance, fullDetailStartChunks, maxReductionChunks);
        if (leafNeighbors <= 3) {
            return false;
        }

        double densityBoost = Math.max(0.0, (leafNeighbors - 3) / 3.0);
        // Example: render distance 12 gives start 4 and max 12, and chunk distance 8 gives t =
        // 0.5. Five tagged neighbours give a boost of 2/3, so the factor is 0.5 * 0.85 = 0.425,
        // the keep ratio 0.575 and the modulo round(1.74) = 2, dropping half the blocks.
        double reductionFactor = clamp01(distanceT * (0.55 + densityBoost * 0.45));
        if (reductionFactor <= 0.0) {
            return false;
        }

        int modulo = keepModulo(reductionFactor);
        if (modulo <= 1) {
            return false;
        }
        return Math.floorMod(hashedPattern(pos), modulo) != 0;
    }

    /**
     * Returns five strictly increasing radii, each at least one above the one before it, so small
     * render distances still give distinct rings. Render distance 12 gives 4, 8, 9, 11, 12, while
     * 2 gives 1, 2, 3, 4, 5, reaching past the render distance.
     */
    public static int[] lodBoundaries(int renderDistance) {
        int fullDetail = scaledBoundary(renderDistance, FULL_DETAIL_RATIO);
        return new int[] {
                fullDetail,
                Math.max(fullDetail + 1, scaledBoundary(renderDistance, 0.625)),
                Math.max(fullDetail + 2, scaledBoundary(renderDistance, 0.75)),
                Math.max(fullDetail + 3, scaledBoundary(renderDistance, 0.875)),
                Math.max(fullDetail + 4, renderDistance)
        };
    }

    private static int countLeafNeighbors(BlockAndTintGetter level, BlockPos pos) {
        int leafNeighbors = 0;
        for (Direction direction : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(direction)).m_204336_(BlockTags.f_13035_)) {
                leafNeighbors++;
            }
        }
        return leafNeighbors;
    }

    private static int hashedPattern(BlockPos pos) {
        int mixed = pos.m_123341_() * 73428767;
        mixed ^= pos.m_123342_() * 912931;
        mixed ^= pos.m_123343_() * 438289;
        return mixed & 0x7fffffff;
    }

    private static int scaledBoundary(int renderDistance, double ratio) {
        return Math.max(1, (int) Math.round(renderDistance * ratio));
    }

    private static double normalizedDistance(int chunkDistance, int startDistance, int maxDistance) {
        if (maxDistance <= startDistance) {
            return 1.0;
        }
        return clamp01((double) (chunkDistance - startDistance) / (maxDistance - startDistance));
    }

    // Turns a reduction strength into "keep one of every N" blocks, N at most 8
    private static int keepModulo(double reductionFactor) {
        double cappedReduction = Math.min(MAX_REDUCTION_RATIO, clamp01(reductionFactor));
        double keepRatio = 1.0 - cappedReduction;
        // Example: all six neighbours tagged at the outer edge give factor 1, capped to 0.95, keep
        // 0.05, floored to 0.125, so N = 8. A factor of 0.3 gives keep 0.7 and N = round(1.43) =
        // 1, so every block is kept.
        return Math.max(1, (int) Math.round(1.0 / Math.max(0.125, keepRatio)));
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }
}
