// Stand-in for Minecraft 1.20.1's DamageType: a kind of damage (its message id and exhaustion).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
