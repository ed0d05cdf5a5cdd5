/*
 * Gathers per-section sample counts while blocks are processed. During a shadow pass, it uses them
 * to cull whole render sections that are far from the player and look like dense canopy.
 * recordSectionSample adds to thread-safe counters in a shared map keyed by section.
 * shouldCullShadowSection reads those counters and culls a hashed subset whose size grows with
 * distance and canopy score, and clearSection drops a section's entry. Counters only grow until
 * clearSection removes the entry, so sampling the same block again counts it again.
 */
package cn.renralia.sstmod.client;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import me.jellysquid.mods.sodium.client.render.chunk.RenderSection;

import net.irisshaders.iris.shadows.ShadowRenderingState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

public final class LeavesShadowLodDecimator {
    private static final double SHADOW_FULL_DETAIL_RATIO = 0.35;
    private static final int MIN_SECTION_SAMPLES = 24;
    private static final int MIN_LEAF_SAMPLES = 12;
    /**
     * LongAdder counters inside a ConcurrentHashMap let several threads record samples at once
     * without locking a section.
     */
    private static final ConcurrentHashMap<Long, SectionStats> SECTION_STATS = new ConcurrentHashMap<>();

    private LeavesShadowLodDecimator() {
    }

    public static void recordSectionSample(BlockState state, BlockPos pos, BlockAndTintGetter level) {
        long sectionKey = SectionPos.m_175568_(pos);
        // computeIfAbsent creates the entry atomically, so concurrent first samples for one
        // section share a single SectionStats.
        SectionStats stats = SECTION_STATS.computeIfAbsent(sectionKey, ignored -> new SectionStats());
        stats.totalSamples.increment();

        if (!state.m_204336_(BlockTags.f_13035_)) {
            return;
        }

        stats.leafSamples.increment();
        // Four or more tagged blocks among the six checked neighbouring positions make this sample
        // count as dense.
        if (countLeafNeighbors(level, pos) >= 4) {
            stats.denseLeafSamples.increment();
        }
    }

    public static boolean shouldCullShadowSection(RenderSection section) {
        if (!ShadowRenderingState.areShadowsCurrentlyBeingRendered()) {
            return false;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return false;
        }

        // Example: render distance values of 12 and 8 give 8, and a full-detail start of
        // round(2.8) = 3.
        int shadowRenderDistance = Math.max(
                1,
                Math.min(mc.f_91066_.m_231984_().m_231551_(), ShadowRenderingState.getRenderDistance())
        );
        int fullDetailStartChunks = scaledBoundary(shadowRenderDistance, SHADOW_FULL_DETAIL_RATIO);

        int chunkDistance = Math.max(
                Math.abs(section.getChunkX() - player.m_146902_().f_45578_),
                Math.abs(section.getChunkZ() - player.m_146902_().f_45579_)
        );
        if (chunkDistance <= fullDetailStartChunks) {
            return false;
        }

        // This key, built from section coordinates, must match the one recordSectionSample derives
        // from a block position. Otherwise no stats are found and nothing is culled.
        SectionStats stats = SECTION_STATS.get(SectionPos.m_123209_(section.getChunkX(), section.getChunkY(), section.getChunkZ()));
        if (stats == null) {
            return false;
        }

        int totalSamples = stats.totalSamples.intValue();
        int leafSamples = stats.leafSamples.intValue();
        int denseLeafSamples = stats.denseLeafSamples.intValue();
        // Sections with too few samples are left alone, so small counts cannot swing the ratios
        // below.
        if (totalSamples < MIN_SECTION_SAMPLES || leafSamples < MIN_LEAF_SAMPLES) {
            return false;
        }

        // Weighted score of how much the section looks like a dense tree canopy
        double leafDensity = (double) leafSamples / totalSamples;
        double denseLeafRatio = (double) denseLeafSamples / leafSamples;
        // Example: 100 samples, 60 in leafSamples and 30 dense give density 0.6 and dense ratio
        // 0.5, so the score is 0.556 * 0.6 + 0.4 * 0.4 = 0.49. At chunk distance 7 with start 3
        // and distance 8, t = 0.8 and the cull factor is 0.8 * 0.72 = 0.58. That gives modulo 4,
        // so three sections in four are culled.
        double canopyScore = clamp01((leafDensity - 0.35) / 0.45) * 0.6 + clamp01((denseLeafRatio - 0.30) / 0.50) * 0.4;
        if (canopyScore <= 0.20) {
            return false;
        }

        double t = normalizedDistance(chunkDistance, fullDetailStartChunks, shadowRenderDistance);
        double cullFactor = clamp01(t * (0.45 + canopyScore * 0.55));
        int modulo = keepModulo(cullFactor);
        if (modulo <= 1) {
            return false;
        }

        // The hash depends only on section coordinates, so the same sections stay culled from
        // frame to frame while the factor holds.
        return Math.floorMod(hashedSection(section), modulo) != 0;
    }

    public static void clearSection(int sectionX, int sectionY, int sectionZ) {
        SECTION_STATS.remove(SectionPos.m_123209_(sectionX, sectionY, sectionZ));
    }

    private static int countLeafNeighbors(BlockAndTintGetter level, BlockPos pos) {
        int leafNeighbors = 0;
        if (level.m_8055_(pos.m_122012_()).m_204336_(BlockTags.f_13035_)) {
            leafNeighbors++;
        }
        if (level.m_8055_(pos.m_122019_()).m_204336_(BlockTags.f_13035_)) {
            leafNeighbors++;
        }
        if (level.m_8055_(pos.m_122024_()).m_204336_(BlockTags.f_13035_)) {
            leafNeighbors++;
        }
        if (level.m_8055_(pos.m_122029_()).m_204336_(BlockTags.f_13035_)) {
            leafNeighbors++;
        }
        if (level.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13035_)) {
            leafNeighbors++;
        }
        if (level.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13035_)) {
            leafNeighbors++;
        }
        return leafNeighbors;
    }

    private static int hashedSection(RenderSection section) {
        int mixed = section.getChunkX() * 73428767;
        mixed ^= section.getChunkY() * 912931;
        mixed ^= section.getChunkZ() * 438289;
        return mixed & 0x7fffffff;
    }

    private static int scaledBoundary(int renderDistance, double ratio) {
        return Math.max(1, (int) Math.round(renderDistance * ratio));
    }

    /**
     * Returns 1 when the distance leaves no room past the start, which avoids a division by zero.
     * This happens with a shadow distance of 1, where both values are 1.
     */
    private static double normalizedDistance(int chunkDistance, int fullDetailStartChunks, int renderDistance) {
        if (renderDistance <= fullDetailStartChunks) {
            return 1.0;
        }
        return clamp01((double) (chunkDistance - fullDetailStartChunks) / (renderDistance - fullDetailStartChunks));
    }

    /**
     * Cull factors below 0.35 keep every section, and the steps cap culling at seven sections in
     * every eight.
     */
    private static int keepModulo(double cullFactor) {
        if (cullFactor >= 0.90) {
            return 8;
        }
        if (cullFactor >= 0.75) {
            return 6;
        }
        if (cullFactor >= 0.55) {
            return 4;
        }
        if (cullFactor >= 0.35) {
            return 2;
        }
        return 1;
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    private static final class SectionStats {
        private final LongAdder totalSamples = new LongAdder();
        private final LongAdder leafSamples = new LongAdder();
        private final LongAdder denseLeafSamples = new LongAdder();
    }
}
