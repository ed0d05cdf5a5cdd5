// Stand-in for Minecraft 1.20.1's Stats: the custom statistics sstmod names.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public class Stats {
    public static final ResourceLocation f_12928_ = new ResourceLocation("minecraft", "damage_dealt");
}
