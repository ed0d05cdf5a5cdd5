// Stand-in for Minecraft 1.20.1's LocalPlayer: the client's own player; records the messages shown to it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

/**
 * Messages only go into lists; Minecraft's LocalPlayer shows them in chat or action bar.
 */
public class LocalPlayer extends AbstractClientPlayer {
    public final List<Component> chat = new CopyOnWriteArrayList<>();
    public final List<Component> actionBar = new CopyOnWriteArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void m_213846_(Component message) { // sendSystemMessage
        chat.add(message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) { // displayClientMessage
        (actionBar ? this.actionBar : chat).add(message);
    }
}
