// Stand-in for SlashBlade's IConcentrationRank: a living entity's style rank, from points that fade with time.
package mods.flammpfeil.slashblade.capability.concentrationrank;

public interface IConcentrationRank {
    enum ConcentrationRanks {
        NONE(0, Long.MIN_VALUE), D(1, 0), C(2, 100), B(3, 200), A(4, 300), S(5, 400), SS(6, 500), SSS(7, 550);

        public final int level;
        final long min;

        ConcentrationRanks(int level, long min) {
            this.level = level;
            this.min = min;
        }

        public static ConcentrationRanks getRankFromPoint(long point) {
            if (point <= 0) return NONE;
            ConcentrationRanks r = D;
            for (ConcentrationRanks c : values()) if (c != NONE && c.min <= point) r = c;
            return r;
        }
    }

    long getRawRankPoint();
    void setRawRankPoint(long point);
    long getLastUpdate();
    void setLastUpdate(long time);

    /** Points left at the given game time: one point fades per tick since the last update. */
    default long getRankPoint(long time) {
        return Math.max(0, getRawRankPoint() - Math.max(0, time - getLastUpdate()));
    }

    default ConcentrationRanks getRank(long time) { return ConcentrationRanks.getRankFromPoint(getRankPoint(time)); }

    default int getRankLevel(long time) { return getRank(time).level; }
}
