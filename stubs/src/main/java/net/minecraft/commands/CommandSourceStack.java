// Stand-in for Minecraft 1.20.1's CommandSourceStack: who runs a command (player or console), with which permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;

    /** entity null = the server console. */
    public CommandSourceStack(Entity entity, ServerLevel level, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendFailure: red, to the player (or the console). */
    public void m_81352_(Component message) {
        tell(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    /** sendSuccess: to the source; when allowLogging also to the other operators, as "[name: message]". */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component c = message.get();
        tell(c);
        if (!allowLogging) return;
        String name = entity == null ? "Server" : entity.m_7755_().getString();
        for (ServerPlayer p : server.m_6846_().m_11314_())
            if (p != entity && server.m_129944_(p.m_36316_()) >= 2)
                p.m_213846_(Component.m_237113_("[" + name + ": " + c.getString() + "]").m_130940_(ChatFormatting.GRAY));
    }

    private void tell(Component c) {
        if (entity instanceof ServerPlayer player) player.m_213846_(c);
        else if (entity == null) System.out.println(c.getString());
    }
}
