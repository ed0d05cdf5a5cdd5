// Stand-in for Minecraft 1.20.1's ClientboundSetEntityMotionPacket: an entity's id and motion, recorded by the connection that "sends" it.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record ClientboundSetEntityMotionPacket(int id, Vec3 motion) implements Packet<Object> {
    /**
     * Motion kept exact; vanilla clamps to ±3.9 and quantises.
     */
    public ClientboundSetEntityMotionPacket(Entity entity) { this(entity.m_19879_(), entity.m_20184_()); }
}
