// Stand-in for SlashBlade's ConcentrationRank: the stored rank points of one entity.
package mods.flammpfeil.slashblade.capability.concentrationrank;

public class ConcentrationRank implements IConcentrationRank {
    private long rawPoint, lastUpdate;

    @Override public long getRawRankPoint() { return rawPoint; }
    @Override public void setRawRankPoint(long point) { rawPoint = point; }
    @Override public long getLastUpdate() { return lastUpdate; }
    @Override public void setLastUpdate(long time) { lastUpdate = time; }
}
