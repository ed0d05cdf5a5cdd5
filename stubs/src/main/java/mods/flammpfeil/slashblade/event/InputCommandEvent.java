// Stand-in for SlashBlade's InputCommandEvent: posted on the server when a player's reported inputs change.
package mods.flammpfeil.slashblade.event;

import java.util.EnumSet;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

public class InputCommandEvent extends Event {
    private final ServerPlayer player;
    private final EnumSet<InputCommand> old, current;

    /**
     * This stub drops state and has no getState, unlike SlashBlade's event, which keeps it.
     */
    public InputCommandEvent(ServerPlayer player, EnumSet<InputCommand> old, EnumSet<InputCommand> current, EnumSet<InputCommand> state) {
        this.player = player;
        this.old = old;
        this.current = current;
    }

    public ServerPlayer getEntity() { return player; }
    public EnumSet<InputCommand> getOld() { return old; }
    public EnumSet<InputCommand> getCurrent() { return current; }

    /** What SlashBlade does when a player's input message arrives: post the change. */
    public static InputCommandEvent onInputChange(ServerPlayer player, EnumSet<InputCommand> old, EnumSet<InputCommand> current, EnumSet<InputCommand> state) {
        InputCommandEvent e = new InputCommandEvent(player, old, current, state);
        MinecraftForge.EVENT_BUS.post(e);
        return e;
    }
}
