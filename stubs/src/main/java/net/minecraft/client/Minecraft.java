// Stand-in for Minecraft 1.20.1's Minecraft client: the client state (player, level, options, screen), settable by the host and tests.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public final Options f_91066_ = new Options(); // options
    public Screen f_91080_; // screen
    public final LevelRenderer f_91060_ = new LevelRenderer(); // levelRenderer

    public static Minecraft m_91087_() { // getInstance
        return INSTANCE;
    }

    /**
     * Only stores it; Minecraft also initialises the screen.
     */
    public void m_91152_(Screen screen) { // setScreen
        f_91080_ = screen;
    }
}
