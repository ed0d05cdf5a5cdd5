// Stand-in for ProjectE's main mod class: registers its items that sstmod names by id.
package moze_intel.projecte;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("projecte")
public class PECore {
    public static final Item DARK_MATTER = new Item(new Item.Properties());

    public PECore() {
        ForgeRegistries.ITEMS.register("projecte:dark_matter", DARK_MATTER);
    }
}
