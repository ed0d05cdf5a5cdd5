// Stand-in for Minecraft 1.20.1's ClientboundStopSoundPacket: the packet's data, recorded by the connection that "sends" it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundStopSoundPacket(net.minecraft.resources.ResourceLocation f_133467_, net.minecraft.sounds.SoundSource f_133468_) implements Packet<Object> {
}
