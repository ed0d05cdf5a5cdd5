/*
 * Declares the mod's items through a DeferredRegister and adds the one item to a creative tab.
 * register must be called with the mod event bus so the deferred entry is created during
 * registration. Only after that can IMMORTAL_GOLD.get() be used, as onBuildCreativeTab does. The
 * class-level subscriber annotation attaches that static handler to the mod bus.
 */
package cn.renralia.sstmod.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "sstmod", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class STItemRegistry {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sstmod");

    public static final RegistryObject<Item> IMMORTAL_GOLD = ITEMS.register("immortal_gold",
            () -> new NamedItem(new Item.Properties().m_41497_(Rarity.EPIC),
                    Component.m_237113_("仙金").m_130940_(ChatFormatting.GOLD),
                    List.of(Component.m_237113_("似乎蕴含着强大力量").m_130940_(ChatFormatting.GRAY))));

    private STItemRegistry() {
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

    @SubscribeEvent
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab being built, so this key check keeps the item out of every
        // tab except the one matching CreativeModeTabs.f_256968_.
        if (event.getTabKey() == CreativeModeTabs.f_256968_) {
            event.m_246326_(IMMORTAL_GOLD.get());
        }
    }
}
