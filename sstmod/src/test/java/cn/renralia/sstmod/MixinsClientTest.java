/*
 * Drives client-side mixin targets directly: the item renderer with SlashBladeIItemDecorator.alt
 * switched on, with and without a quest screen open, and the ProjectE transmutation screen as seen
 * through the Mouse Tweaks interface. The icon test changes the static alt flag, the loaded mod
 * list and the current screen. It restores all three in finally so later tests start from the
 * defaults.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import cn.renralia.sstmod.client.SlashBladeIItemDecorator;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import java.util.List;
import mods.flammpfeil.slashblade.init.SBItems;
import moze_intel.projecte.gameObjs.container.TransmutationContainer;
import moze_intel.projecte.gameObjs.gui.GUITransmutation;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;
import org.junit.jupiter.api.Test;
import yalter.mousetweaks.api.IMTModGuiContainer3Ex;

/** Client mixins (the leaves, shader and skin-layer mixins run in ClientJobsTest, with the jobs they serve). */
class MixinsClientTest {
    /**
     * Field initialisers run before the constructor body. JUnit builds a new instance for each
     * test method by default, so each test gets its own launch.
     */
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
            // With alt on, a blade and a sword go through GUI rendering and a blade goes through
            // first-person rendering. drawn ends as [sword, blade], so only the GUI blade was
            // skipped.
            for (ItemStack s : List.of(blade, sword))
                renderer.m_115143_(s, ItemDisplayContext.GUI, false, new PoseStack(), null, 0, 0, null);
            renderer.m_115143_(blade, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, false, new PoseStack(), null, 0, 0, null);
            assertEquals(List.of(sword, blade), renderer.drawn);

            // Listing ftbquests as loaded and opening a QuestScreen lifts the hiding, so the same
            // GUI blade render adds a third drawn entry.
            FMLLoader.getLoadingModList().getMods().add(ftbQuests);
            mc.m_91152_(new QuestScreen());
            renderer.m_115143_(blade, ItemDisplayContext.GUI, false, new PoseStack(), null, 0, 0, null);
            assertEquals(3, renderer.drawn.size());
        } finally {
            // Reset in finally so that a failed assertion cannot leave the icon hidden, or the
            // fake mod listed, for other tests.
            SlashBladeIItemDecorator.alt = false;
            FMLLoader.getLoadingModList().getMods().remove(ftbQuests);
            mc.m_91152_(null);
        }
    }

    @Test
    void transmutationTableTellsMouseTweaksToKeepOff() {
        TransmutationContainer menu = new TransmutationContainer();
        // assertInstanceOf both checks and returns the cast screen, so the calls below go through
        // the Mouse Tweaks interface.
        IMTModGuiContainer3Ex screen = assertInstanceOf(IMTModGuiContainer3Ex.class, new GUITransmutation(menu, Component.m_237113_("T")));
        assertSame(menu.f_38839_, screen.MT_getSlots());
        // The point (500, -20) must resolve to the menu's third slot, at index 2.
        assertSame(menu.f_38839_.get(2), screen.MT_getSlotUnderMouse(500, -20));
        assertTrue(screen.MT_disableRMBDraggingFunctionality());
        // Only right-button dragging is switched off; the tweaks as a whole, the wheel tweak and
        // slot 0 all stay enabled.
        assertFalse(screen.MT_isMouseTweaksDisabled() || screen.MT_isWheelTweakDisabled() || screen.MT_isIgnored(menu.f_38839_.get(0)));
        // Passes as long as clicking slot 0 with PICKUP throws nothing; the result is not
        // asserted.
        screen.MT_clickSlot(menu.f_38839_.get(0), 0, ClickType.PICKUP);
    }
}
