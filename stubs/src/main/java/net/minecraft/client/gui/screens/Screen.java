// Stand-in for Minecraft 1.20.1's Screen: a titled GUI screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_; // title

    protected Screen(Component title) {
        this.f_96539_ = title;
    }
}
