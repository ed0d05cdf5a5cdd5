// Stand-in for SlashBlade's SBItems: its items, registered under their slashblade ids when this class loads.
package mods.flammpfeil.slashblade.init;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.ForgeRegistries;

public class SBItems {
    public static final Item proudsoul_ingot = reg("proudsoul_ingot", new Item(new Item.Properties()));
    public static final Item proudsoul_sphere = reg("proudsoul_sphere", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item slashblade_wood = reg("slashblade_wood", blade(2));
    public static final Item slashblade_bamboo = reg("slashblade_bamboo", blade(3));
    public static final Item slashblade_silverbamboo = reg("slashblade_silverbamboo", blade(3));
    public static final Item slashblade_white = reg("slashblade_white", blade(4));
    public static final Item slashblade = reg("slashblade", blade(4));

    private static Item blade(int baseAttack) {
        return new ItemSlashBlade(Tiers.IRON, baseAttack, -2.4F, new Item.Properties().m_41487_(1));
    }

    private static Item reg(String id, Item item) {
        ForgeRegistries.ITEMS.register(SlashBlade.prefix(id), item);
        return item;
    }
}
