// Stand-in for Minecraft 1.20.1's Packet: what a server sends a client (here kept, not serialised).
package net.minecraft.network.protocol;

/**
 * No write or handle methods, unlike vanilla.
 */
public interface Packet<T> {
}
