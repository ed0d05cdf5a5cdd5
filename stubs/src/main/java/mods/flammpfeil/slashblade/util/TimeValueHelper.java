// Stand-in for SlashBlade's TimeValueHelper: motion frames (60 per second), ticks (20 per second), milliseconds.
package mods.flammpfeil.slashblade.util;

public class TimeValueHelper {
    public static double getMSecFromFrames(double frames) { return frames * 1000.0 / 60.0; }
    public static double getMSecFromTicks(double ticks) { return ticks * 50.0; }
    public static double getTicksFromFrames(double frames) { return frames / 3.0; }
}
