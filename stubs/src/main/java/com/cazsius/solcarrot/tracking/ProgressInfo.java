// Stand-in for Spice of Life: Carrot Edition's ProgressInfo: a player's food progress at one moment.
package com.cazsius.solcarrot.tracking;

public class ProgressInfo {
    public ProgressInfo(FoodList foodList) {}
}
