// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl: a player's connection; what it sends is recorded.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** Host/tests: every packet sent to this player, in order. */
    public final List<Packet<?>> sent = new CopyOnWriteArrayList<>();

    /**
     * Ignores the player; Minecraft sets its connection.
     */
    public ServerGamePacketListenerImpl(ServerPlayer player) {}

    /** send */
    public void m_9829_(Packet<?> packet) { sent.add(packet); }
}
