// Stand-in for Sodium/Embeddium's RenderSection: a chunk section's coordinates.
package me.jellysquid.mods.sodium.client.render.chunk;

public class RenderSection {
    private final int chunkX, chunkY, chunkZ;

    public RenderSection(int chunkX, int chunkY, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkY = chunkY;
        this.chunkZ = chunkZ;
    }

    public int getChunkX() { return chunkX; }

    public int getChunkY() { return chunkY; }

    public int getChunkZ() { return chunkZ; }
}
