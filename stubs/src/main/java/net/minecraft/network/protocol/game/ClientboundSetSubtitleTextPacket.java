// Stand-in for Minecraft 1.20.1's ClientboundSetSubtitleTextPacket: the packet's data, recorded by the connection that "sends" it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(net.minecraft.network.chat.Component f_179370_) implements Packet<Object> {
}
