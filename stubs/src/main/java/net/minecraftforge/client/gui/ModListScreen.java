// Stand-in for Forge 47's ModListScreen: the Mods screen; its Config button opens the selected mod's config screen (mixin target: displayModConfig).
package net.minecraftforge.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModListScreen extends Screen {
    public ModListScreen(Screen parentScreen) {
        super(Component.m_237115_("fml.menu.mods.title"));
    }

    private void displayModConfig() {
        // A blank screen here, not the selected mod's config screen.
        Minecraft.m_91087_().m_91152_(new Screen(Component.m_237115_("fml.menu.mods.config")) {
        });
    }
}
