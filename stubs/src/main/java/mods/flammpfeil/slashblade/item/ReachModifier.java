// Stand-in for SlashBlade's ReachModifier: extra reach a held blade gives.
package mods.flammpfeil.slashblade.item;

public class ReachModifier {
    public static double BladeReach() { return 1.5; }

    public static double BrokendReach() { return 0.0; }
}
