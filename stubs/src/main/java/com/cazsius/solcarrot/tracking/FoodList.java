// Stand-in for Spice of Life: Carrot Edition's FoodList: the distinct foods a player has eaten.
package com.cazsius.solcarrot.tracking;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class FoodList {
    private static final Map<UUID, FoodList> BY_PLAYER = new ConcurrentHashMap<>();
    private final Set<Item> foods = new LinkedHashSet<>();

    public static FoodList get(Player player) {
        return BY_PLAYER.computeIfAbsent(player.m_20148_(), k -> new FoodList());
    }

    /** True if the food had not been eaten before. */
    public boolean addFood(Item food) { return foods.add(food); }

    public int getEatenFoodCount() { return foods.size(); }

    public ProgressInfo getProgressInfo() { return new ProgressInfo(this); }
}
