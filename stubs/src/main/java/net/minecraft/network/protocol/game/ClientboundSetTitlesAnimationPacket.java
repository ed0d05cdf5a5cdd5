// Stand-in for Minecraft 1.20.1's ClientboundSetTitlesAnimationPacket: the packet's data, recorded by the connection that "sends" it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int f_133868_, int f_133869_, int f_133870_) implements Packet<Object> {
}
