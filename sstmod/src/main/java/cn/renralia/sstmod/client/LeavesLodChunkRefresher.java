/*
 * At the end of each client tick, compares the player's chunk and the ring radii from
 * LeavesLodDecimator.lodBoundaries with the values seen on the previous tick. When either has
 * changed, it asks the level renderer to rebuild every chunk on those rings, around both the
 * previous centre and the current one. The two static fields hold that previous-tick state. They
 * are cleared whenever the level or the player is null, so the first tick afterwards only records
 * a baseline and marks nothing.
 */
package cn.renralia.sstmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sstmod", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LeavesLodChunkRefresher {
    private static ChunkPos lastPlayerChunk;
    private static int[] lastBoundaries;

    private LeavesLodChunkRefresher() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (mc.f_91073_ == null || player == null) {
            lastPlayerChunk = null;
            lastBoundaries = null;
            return;
        }

        ChunkPos currentChunk = player.m_146902_();
        int[] currentBoundaries = LeavesLodDecimator.lodBoundaries(mc.f_91066_.m_231984_().m_231551_());
        if (lastPlayerChunk == null) {
            lastPlayerChunk = currentChunk;
            lastBoundaries = currentBoundaries;
            return;
        }

        boolean movedChunk = lastPlayerChunk.f_45578_ != currentChunk.f_45578_ || lastPlayerChunk.f_45579_ != currentChunk.f_45579_;
        // Boundaries are compared by value, so a render distance change that yields the same radii
        // causes no rebuild.
        boolean changedBoundary = !boundariesEqual(lastBoundaries, currentBoundaries);
        if (!movedChunk && !changedBoundary) {
            return;
        }

        LevelRenderer levelRenderer = mc.f_91060_;
        int minY = mc.f_91073_.m_141937_();
        // The same minY to maxY range is passed for every ring, so whole chunk columns are marked,
        // not single sections.
        int maxY = mc.f_91073_.m_151558_() - 1;

        // Rebuild the chunk rings at both the old and the new LOD boundaries
        if (lastBoundaries != null) {
            for (int radius : lastBoundaries) {
                markBoundaryDirty(levelRenderer, lastPlayerChunk.f_45578_, lastPlayerChunk.f_45579_, radius, minY, maxY);
            }
        }
        for (int radius : currentBoundaries) {
            markBoundaryDirty(levelRenderer, currentChunk.f_45578_, currentChunk.f_45579_, radius, minY, maxY);
        }

        lastPlayerChunk = currentChunk;
        lastBoundaries = currentBoundaries;
    }

    /**
     * Marks the square ring of chunks at Chebyshev distance radius from the centre as four strips.
     * These are the two full rows at minChunkZ and maxChunkZ, then the two side columns without
     * their corners, so no chunk is marked twice. Example: radius 4 around chunk 0,0 marks 9 + 9 +
     * 7 + 7 = 32 chunks.
     */
    private static void markBoundaryDirty(LevelRenderer levelRenderer, int centerChunkX, int centerChunkZ, int radius, int minY, int maxY) {
        int minChunkX = centerChunkX - radius;
        int maxChunkX = centerChunkX + radius;
        int minChunkZ = centerChunkZ - radius;
        int maxChunkZ = centerChunkZ + radius;

        markChunkRangeDirty(levelRenderer, minChunkX, minChunkZ, maxChunkX, minChunkZ, minY, maxY);
        markChunkRangeDirty(levelRenderer, minChunkX, maxChunkZ, maxChunkX, maxChunkZ, minY, maxY);
        // Skipped when the two rows leave no chunk between them. lodBoundaries never returns a
        // radius below 1, so for its radii 2r > 1 holds and the sides are always marked.
        if (maxChunkZ - minChunkZ > 1) {
            markChunkRangeDirty(levelRenderer, minChunkX, minChunkZ + 1, minChunkX, maxChunkZ - 1, minY, maxY);
            markChunkRangeDirty(levelRenderer, maxChunkX, minChunkZ + 1, maxChunkX, maxChunkZ - 1, minY, maxY);
        }
    }

    private static void markChunkRangeDirty(LevelRenderer levelRenderer,
                                            int minChunkX,
                                            int minChunkZ,
                                            int maxChunkX,
                                            int maxChunkZ,
                                            int minY,
                                            int maxY) {
        // Chunk indices are turned into block coordinates, so chunk -4 spans blocks -64 to -49,
        // hence the shift by 4 and the +15 on the max edge.
        levelRenderer.m_109494_(
                minChunkX << 4,
                minY,
                minChunkZ << 4,
                (maxChunkX << 4) + 15,
                maxY,
                (maxChunkZ << 4) + 15
        );
    }

    private static boolean boundariesEqual(int[] left, int[] right) {
        if (left == right) {
            return true;
        }
        if (left == null || right == null || left.length != right.length) {
            return false;
        }
        for (int i = 0; i < left.length; i++) {
            if (left[i] != right[i]) {
                return false;
            }
        }
        return true;
    }
}
