// Stand-in for Minecraft 1.20.1's BakedModel (only passed through here).
package net.minecraft.client.resources.model;

public interface BakedModel {
}
