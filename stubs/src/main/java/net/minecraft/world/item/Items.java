// Stand-in for Minecraft 1.20.1's Items: the vanilla items sstmod and its jobs name, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("minecraft:air", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("minecraft:iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42388_ = register("minecraft:diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42406_ = register("minecraft:bread", new Item(new Item.Properties().edible()));
    public static final Item f_42516_ = register("minecraft:paper", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("minecraft:emerald", new Item(new Item.Properties()));
    /**
     * Plain Item here; vanilla's shield is a ShieldItem.
     */
    public static final Item f_42740_ = register("minecraft:shield", new Item(new Item.Properties().m_41503_(336)));

    private Items() {
    }

    /** Host side: registers an item under any id ("ns:path"), e.g. another mod's item for a test. */
    public static <T extends Item> T register(String id, T item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(id), item);
        return item;
    }
}
