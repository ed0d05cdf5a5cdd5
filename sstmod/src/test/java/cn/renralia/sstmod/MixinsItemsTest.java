/*
 * Tests item mixins against the calls SlashBlade, Forge or Minecraft make. It covers blade stand
 * hits that copy a slash art into a sphere, the mod list config button, an advancement earned by
 * eating, and villager trades with banned results. Each test gets a fresh server and player from
 * join, and leave logs the player out. standHit and spheres work as a pair: the first posts one
 * stand attack with an enchanted ingot in hand and returns the ingot, and the second counts the
 * resulting spheres by their SpecialAttackType tag.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.List;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** F3, F4, F5, F6: each mixin's target called as SlashBlade, Forge, SOL Carrot or Minecraft calls it. */
class MixinsItemsTest {
    private IntegratedServer server;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        server = IntegratedServer.launch();
        player = server.joinPlayer("MixItems");
    }

    @AfterEach
    void leave() {
        server.logout(player);
    }

    /** The player hits a blade stand holding `art` with an enchanted proud soul ingot; gives the ingot. */
    private ItemStack standHit(String art) {
        ItemStack ingot = new ItemStack(SBItems.proudsoul_ingot);
        // The ingot carries f_44977_ at level 1; the blade only needs its slash arts key set.
        ingot.m_41663_(Enchantments.f_44977_, 1);
        ItemStack blade = new ItemStack(SBItems.slashblade);
        var state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        state.setSlashArtsKey(new ResourceLocation(art));
        server.run(() -> {
            player.m_21008_(InteractionHand.MAIN_HAND, ingot);
            // Posted on the server thread with a melee source from the player. The ingot is
            // returned so the caller can see whether it was used up.
            MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.BladeStandAttackEvent(blade, state, player.m_269291_().m_269075_(player)));
        });
        return ingot;
    }

    private long spheres(String art) {
        // Counts stacks, not items, of proudsoul_sphere in f_35974_ whose SpecialAttackType string
        // equals art exactly.
        return player.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == SBItems.proudsoul_sphere && s.m_41784_().m_128461_("SpecialAttackType").equals(art)).count();
    }

    @Test
    void bladeStandCopiesNoneOfTheModsOwnArts() {
        // For the mod's own sakura and god_slash arts the ingot stays at count 1 and no sphere
        // appears.
        for (String art : List.of("sstmod:sakura", "sstmod:god_slash")) {
            assertEquals(1, standHit(art).m_41613_(), art);
            assertEquals(0, spheres(art), art);
        }
        // onered is copied normally: the ingot is emptied and one sphere appears.
        assertTrue(standHit("sstmod:onered").m_41619_());
        assertEquals(1, spheres("sstmod:onered"));
    }

    @Test
    void modsScreenConfigButtonClosesTheScreen() throws Exception {
        Minecraft mc = Minecraft.m_91087_();
        Screen before = mc.f_91080_;
        ModListScreen screen = new ModListScreen(before);
        mc.m_91152_(screen);
        // displayModConfig is private, so it is reached by reflection with access forced; anything
        // it throws reaches the test wrapped in InvocationTargetException.
        Method config = ModListScreen.class.getDeclaredMethod("displayModConfig");
        config.setAccessible(true);
        config.invoke(screen);
        // The config button must leave no current screen at all; the earlier screen is put back
        // afterwards.
        assertNull(mc.f_91080_);
        mc.m_91152_(before);
    }

    @Test
    void hundredAndTwentiethFoodGrantsRedDustRefiningHeart() {
        Advancement heart = server.m_129889_().m_136041_(new ResourceLocation("sst", "red_dust_refining_heart"));
        for (int foods = 1; foods <= 120; foods++) {
            // A new Item is built for each food, so no two of the 120 share an item object. Each
            // one is posted as a finished use on the server thread.
            ItemStack food = new ItemStack(new Item(new Item.Properties().edible()));
            server.run(() -> MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(player, food)));
            // The advancement must stay undone for foods 1 to 119 and be done right after the
            // 120th.
            assertEquals(foods >= 120, player.m_8960_().m_135996_(heart).m_8193_(), foods + " foods");
        }
    }

    @Test
    void tradeMenuHidesBannedResultsButTradesByTheFullList() {
        Item darkMatter = ForgeRegistries.ITEMS.getValue(new ResourceLocation("projecte:dark_matter"));
        Villager villager = EntityType.f_20492_.m_20615_(server.m_129783_());
        // In full-list order the offers are dark matter at index 0, f_42406_ at 1 and f_42740_ at
        // 2, each for one f_42616_ with 12 uses.
        for (Item result : List.of(darkMatter, Items.f_42406_, Items.f_42740_))
            villager.m_6616_().add(new MerchantOffer(new ItemStack(Items.f_42616_), new ItemStack(result), 12, 1, 0.05F));
        MerchantMenu menu = new MerchantMenu(1, player.m_150109_(), villager);
        // The menu's offer list leaves dark matter out and shows only two offers.
        assertEquals(List.of(Items.f_42406_, Items.f_42740_), menu.m_40075_().stream().map(o -> o.m_45370_().m_41720_()).toList());
        // Selecting index 1 gives f_42406_, which is index 1 of the full list; in the shown list,
        // index 1 would be f_42740_. So the visible list is filtered while trading still indexes
        // the unfiltered one.
        menu.m_40063_(1);
        assertEquals(Items.f_42406_, menu.activeOffer().m_45370_().m_41720_());
    }
}
