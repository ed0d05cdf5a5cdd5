// Stand-in for Minecraft 1.20.1's Advancement: an id and its criteria (all needed).
package net.minecraft.advancements;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Set<String> criteria;

    public Advancement(ResourceLocation id, Set<String> criteria) { this.id = id; this.criteria = Set.copyOf(criteria); }

    public Set<String> criteria() { return criteria; }
    @Override public String toString() { return "Advancement{" + id + "}"; }
}
