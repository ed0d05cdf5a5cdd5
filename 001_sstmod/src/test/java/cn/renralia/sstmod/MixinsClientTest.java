package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import cn.renralia.sstmod.client.LeavesShadowLodDecimator;
import cn.renralia.sstmod.client.SlashBladeIItemDecorator;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import dev.tr7zw.skinlayers.renderlayers.CustomLayerFeatureRenderer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import me.jellysquid.mods.sodium.client.render.chunk.RenderSection;
import mods.flammpfeil.slashblade.init.SBItems;
import moze_intel.projecte.gameObjs.container.TransmutationContainer;
import moze_intel.projecte.gameObjs.gui.GUITransmutation;
import net.irisshaders.iris.compat.sodium.impl.block_context.BlockContextHolder;
import net.irisshaders.iris.shadows.ShadowRenderingState;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import org.junit.jupiter.api.Test;
import yalter.mousetweaks.api.IMTModGuiContainer3Ex;

/** Client mixins. The local player stands in chunk 0,0 with render distance 12 (the client as the host starts it). */
class MixinsClientTest {
    private static final BlockState LEAVES = Blocks.f_50050_.m_49966_(), STONE = Blocks.f_50069_.m_49966_();
    private final Minecraft mc = Minecraft.m_91087_();

    MixinsClientTest() {
        IntegratedServer.launch();
    }

    @Test
    void bladeIconHiddenInGuiWhileAltOnUnlessQuestBookOpen() {
        ItemRenderer renderer = new ItemRenderer();
        ItemStack blade = new ItemStack(SBItems.slashblade), sword = new ItemStack(Items.f_42383_);
        ModInfo ftbQuests = new ModInfo("ftbquests");
        SlashBladeIItemDecorator.alt = true;
        try {
            for (ItemStack s : List.of(blade, sword))
                renderer.m_115143_(s, ItemDisplayContext.GUI, false, new PoseStack(), null, 0, 0, null);
            renderer.m_115143_(blade, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, new PoseStack(), null, 0, 0, null);
            assertEquals(List.of(sword, blade), renderer.drawn);

            FMLLoader.getLoadingModList().getMods().add(ftbQuests);
            mc.m_91152_(new QuestScreen());
            renderer.m_115143_(blade, ItemDisplayContext.GUI, false, new PoseStack(), null, 0, 0, null);
            assertEquals(3, renderer.drawn.size());
        } finally {
            SlashBladeIItemDecorator.alt = false;
            FMLLoader.getLoadingModList().getMods().remove(ftbQuests);
            mc.m_91152_(null);
        }
    }

    @Test
    void transmutationTableTellsMouseTweaksToKeepOff() {
        TransmutationContainer menu = new TransmutationContainer();
        IMTModGuiContainer3Ex screen = assertInstanceOf(IMTModGuiContainer3Ex.class, new GUITransmutation(menu, Component.m_237113_("T")));
        assertSame(menu.f_38839_, screen.MT_getSlots());
        assertSame(menu.f_38839_.get(2), screen.MT_getSlotUnderMouse(500, -20));
        assertTrue(screen.MT_disableRMBDraggingFunctionality());
        assertFalse(screen.MT_isMouseTweaksDisabled() || screen.MT_isWheelTweakDisabled() || screen.MT_isIgnored(menu.f_38839_.get(0)));
        screen.MT_clickSlot(menu.f_38839_.get(0), 0, ClickType.PICKUP);
    }

    private static boolean meshed(BlockRenderDispatcher dispatcher, ClientLevel level, BlockPos pos) {
        BufferBuilder buffer = new BufferBuilder();
        dispatcher.m_234355_(level.m_8055_(pos), pos, level, new PoseStack(), buffer, true, RandomSource.m_216335_(0));
        return !buffer.vertices.isEmpty();
    }

    @Test
    void distantDenseLeavesThinnedAndSampledWhenMeshed() {
        ClientLevel level = new ClientLevel(Level.f_46428_);
        BlockPos corner = new BlockPos(176, 64, 0), centre = corner.m_7918_(1, 1, 1), stone = corner.m_7918_(8, 0, 8);
        List<BlockPos> cube = new ArrayList<>();
        for (int i = 0; i < 27; i++) cube.add(corner.m_7918_(i % 3, i / 3 % 3, i / 9));
        cube.forEach(p -> level.m_7731_(p, LEAVES, 3));
        level.m_7731_(stone, STONE, 3);
        BlockRenderDispatcher dispatcher = new BlockRenderDispatcher();
        try {
            assertFalse(meshed(dispatcher, level, centre)); // chunk 11, 6 leaf neighbours: 1 of 8 kept, not this one
            assertTrue(meshed(dispatcher, level, corner)); // 3 leaf neighbours
            assertTrue(meshed(dispatcher, level, stone));
            cube.forEach(p -> meshed(dispatcher, level, p));
            ShadowRenderingState.shadowPass = true;
            assertTrue(LeavesShadowLodDecimator.shouldCullShadowSection(new RenderSection(11, 4, 0)));
        } finally {
            ShadowRenderingState.shadowPass = false;
            LeavesShadowLodDecimator.clearSection(11, 4, 0);
        }
    }

    @Test
    void farLeavesStopWavingInShaderContext() {
        BlockContextHolder context = new BlockContextHolder(Map.of(LEAVES, 18, STONE, 1));
        context.localPosX = 200; // chunk 12 of 12: 1 of 16 keeps waving, not this one
        context.localPosY = 70;
        context.localPosZ = 5;
        context.set(LEAVES, (short) 0, (byte) 0);
        assertEquals(-1, context.blockId);
        context.set(STONE, (short) 0, (byte) 0);
        assertEquals(1, context.blockId);
    }

    private static int drawn(CustomLayerFeatureRenderer renderer, AbstractClientPlayer player) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        renderer.render(new PoseStack(), buffers, 0xF000F0, player, 0, 0, 0, 0, 0, 0);
        return buffers.buffers.values().stream().mapToInt(b -> b.vertices.size()).sum();
    }

    @Test
    void skinLayersSkippedForOwnPlayerInFirstPerson() {
        AbstractClientPlayer self = mc.f_91074_;
        CustomLayerFeatureRenderer renderer = new CustomLayerFeatureRenderer(
                new PlayerModel<>(new EntityRendererProvider.Context().m_174023_(ModelLayers.f_171166_), true), true);
        try {
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            assertEquals(0, drawn(renderer, self));
            mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
            assertEquals(6, drawn(renderer, self));
            self.shownModelParts.remove(PlayerModelPart.HAT);
            assertEquals(5, drawn(renderer, self));
        } finally {
            self.shownModelParts.add(PlayerModelPart.HAT);
            mc.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }
}
