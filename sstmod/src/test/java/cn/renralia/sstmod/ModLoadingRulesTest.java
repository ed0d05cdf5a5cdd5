/*
 * Tests three startup rules against one shared in-process server. First, each listed mod id must
 * abort both the common-setup stage and the server start with a fixed message. Second, the
 * moon_borrowing enchantment must be registered with the expected properties and accept the
 * slashblade. Third, the network channel must hand out message ids in registration order. loadWith
 * appends fake entries to the loader's mod list, captures the IllegalStateException message from
 * each stage, then takes the entries out again so later checks see the list as before.
 */
package cn.renralia.sstmod;

import cn.renralia.sstmod.network.Sst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import mods.flammpfeil.slashblade.init.SBItems;

import org.junit.jupiter.api.Test;

class ModLoadingRulesTest {
    /**
     * Created once when the class loads and shared by every test here, so added mod entries,
     * joined players and registered messages can be seen by later tests unless they are undone.
     */
    private static final IntegratedServer SERVER = IntegratedServer.launch();

    /** Installs the mods (appended to the loading list as FML would find them), runs both checks, removes them. */
    private static List<String> loadWith(String... modIds) {
        // The list is changed in place, so the added entries are what the posted events read.
        List<ModInfo> mods = FMLLoader.getLoadingModList().getMods();
        // One ModInfo per id, appended in argument order; the two-id case below relies on that
        // order.
        List<ModInfo> added = Arrays.stream(modIds).map(ModInfo::new).toList();
        mods.addAll(added);
        try {
            // Both stages must throw. The list holds the common-setup message first and the
            // server-start message second; if a stage does not throw, assertThrows fails the test
            // and the finally block still runs.
            return List.of(
                    assertThrows(IllegalStateException.class, () -> SERVER.run(() -> ModLoader.bus("sstmod").post(new FMLCommonSetupEvent()))).getMessage(),
                    assertThrows(IllegalStateException.class, () -> SERVER.run(() -> MinecraftForge.EVENT_BUS.post(new ServerStartingEvent()))).getMessage());
        } finally {
            // Removing in finally keeps the fake entries out of the next loadWith call even when
            // an assertion fails.
            mods.removeAll(added);
        }
    }

    @Test
    void blacklistedModStopsCommonSetupAndServerStart() {
        // Insertion order is kept, so the ids are tried one at a time in this order; each expected
        // message is the shared prefix plus the id plus its tail.
        Map<String, String> tails = new LinkedHashMap<>();
        tails.put("toms_storage", " 会出现吞刀等bug，故此已中止加载。");
        tails.put("epicfight", " 与拔刀剑不兼容，故此已中止加载。");
        tails.put("primeval", " 与咱包的数值不是一个次元的，故此已中止加载。");
        tails.put("valkyrienskies", " 会造成严重卡顿，故此已中止加载。");
        tails.put("slashblade_useful_addon", " 咱包已经内置了该模组部分实用功能，重复添加会冲突。");
        tails.put("skybreaker", " 整合包内已内置该模组，并将其适配拔刀剑。");
        tails.put("tacz", " 会严重影响游戏(性能/平衡)，故此已中止加载。");
        tails.put("globalgamerules", " 会严重影响游戏(性能/平衡)，故此已中止加载。");
        // Each id is loaded alone, so both stages must report the identical message.
        tails.forEach((id, tail) -> {
            String message = "孩子，你加入的模组 " + id + tail;
            assertEquals(List.of(message, message), loadWith(id));
        });
        String first = "孩子，你加入的模组 skybreaker" + tails.get("skybreaker");
        // With two listed ids only the first appended one is reported: skybreaker then tacz gives
        // the skybreaker message from both stages.
        assertEquals(List.of(first, first), loadWith("skybreaker", "tacz"));
        // without a blacklisted mod: the launch got through both checks; the server start check passes again
        SERVER.run(() -> MinecraftForge.EVENT_BUS.post(new ServerStartingEvent()));
    }

    @Test
    void moonBorrowingEnchantment() {
        // assertSame on the next line proves the registry entry and the mod's own registry object
        // are one instance.
        Enchantment moon = ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("sstmod:moon_borrowing"));
        assertSame(MoonBorrowingEnchantment.MOON_BORROWING.get(), moon);
        // The expected values pair one to one with the seven calls on the next line, so reordering
        // either list breaks the test.
        assertEquals(List.of(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, true, 1, 30, 60, "借月"),
                List.of(moon.m_44699_(), moon.f_44672_, moon.m_6591_(), moon.m_6586_(), moon.m_6183_(1), moon.m_6175_(1), moon.m_44700_(1).getString()));
        ItemStack blade = new ItemStack(SBItems.slashblade);
        assertTrue(moon.m_6081_(blade));
        // Any item other than the slashblade must be rejected.
        assertFalse(moon.m_6081_(new ItemStack(Items.f_42516_)));
        // Logged out in finally so a failing assertion does not leave the player on the shared
        // server.
        ServerPlayer player = SERVER.joinPlayer("LoadRulesMoon");
        try {
            SERVER.run(() -> player.m_21008_(InteractionHand.MAIN_HAND, blade));
            // slotItems must report just the blade, as a one-element list.
            assertEquals(List.of(blade), moon.slotItems(player));
        } finally {
            SERVER.logout(player);
        }
    }

    /**
     * Throwaway message types used only to watch which ids the channel gives to messages added
     * later.
     */
    private record Ping(int n) {}
    private record Pong(int n) {}

    @Test
    void networkChannelAndIds() {
        SimpleChannel channel = Sstmod.INSTANCE;
        assertEquals(new ResourceLocation("sstmod", "main"), channel.name);
        assertEquals("1.0", channel.protocolVersion);
        // Both predicates must accept versions other than the channel's own 1.0: 0.9 on the client
        // side and ABSENT on the server side.
        assertTrue(channel.clientAcceptedVersions.test("0.9") && channel.serverAcceptedVersions.test("ABSENT"));
        // The mod's own two messages hold ids 0 and 1, in this order.
        assertEquals(List.of(0, 1), List.of(channel.idOf(WoshiEffectHandler.LeftClickEmptyMessage.class), channel.idOf(Sst.PlayerVariablesSyncMessage.class)));
        Sstmod.addNetworkMessage(Ping.class, (m, b) -> {}, b -> new Ping(0), (m, c) -> {});
        Sstmod.addNetworkMessage(Pong.class, (m, b) -> {}, b -> new Pong(0), (m, c) -> {});
        // Each addNetworkMessage call takes the next id, so Pong's id is Ping's plus one.
        assertEquals(channel.idOf(Ping.class) + 1, channel.idOf(Pong.class));
        assertTrue(channel.idOf(Ping.class) > 0);
        // prefix builds an id in the sstmod namespace from the given path.
        assertEquals(new ResourceLocation("sstmod", "x"), Sstmod.prefix("x"));
    }
}
