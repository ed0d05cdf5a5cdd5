/*
 * Holds width and height scale values stamped with a game time, each with its own validity flag.
 */
package cn.renralia.sstmod.compat;

public final class PehkuiInteractionBoxScaleCache {
    public final long gameTime;
    public float widthScale;
    public float heightScale;
    public boolean widthValid;
    public boolean heightValid;

    public PehkuiInteractionBoxScaleCache(long gameTime) {
        this.gameTime = gameTime;
    }
}
