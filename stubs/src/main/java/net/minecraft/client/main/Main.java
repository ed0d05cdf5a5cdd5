// Stand-in for Minecraft 1.20.1's client entry point: starts the single-player game, prints what the player receives, runs "/" lines from stdin.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class Main {
    private static PrintStream out;
    private static LocalPlayer shown;
    private static int chatShown, actionBarShown;

    /**
     * Reads commands from stdin and prints messages, unlike Minecraft's client Main, which parses
     * launch arguments and opens the game window.
     */
    public static void main(String[] args) throws IOException {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        ServerPlayer.messageListener = (player, message) ->
                out.println((!player.actionBar.isEmpty() && player.actionBar.get(player.actionBar.size() - 1) == message ? "[actionbar] " : "") + message.getString());
        IntegratedServer server;
        try {
            server = IntegratedServer.launch();
        } catch (RuntimeException e) {
            // as the game shows it: the loading-error screen (the mod and its message), or the server's crash
            out.println(e.getMessage());
            System.exit(1);
            return;
        }
        printClientMessages();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.startsWith("/")) server.runCommand(server.player(), line);
            server.tick(20);
            printClientMessages();
        }
        server.logout(server.player());
        out.flush();
        System.exit(0);
    }

    /** Messages shown by the client itself (LocalPlayer), printed after the server's. */
    private static void printClientMessages() {
        LocalPlayer p = Minecraft.m_91087_().f_91074_;
        if (p != shown) {
            shown = p;
            chatShown = actionBarShown = 0;
        }
        if (p == null) return;
        chatShown = print(p.chat, chatShown, "");
        actionBarShown = print(p.actionBar, actionBarShown, "[actionbar] ");
    }

    private static int print(List<Component> messages, int from, String prefix) {
        for (int i = from; i < messages.size(); i++) out.println(prefix + messages.get(i).getString());
        return messages.size();
    }
}
