// Stand-in for Minecraft 1.20.1's Screen: a GUI screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    /**
     * The title is dropped here; Minecraft's Screen keeps it as its title.
     */
    protected Screen(Component title) {
    }
}
