// Stand-in for Minecraft 1.20.1's StructurePoolElement: a jigsaw pool entry, shown as vanilla prints it
// (e.g. "Single[Left[legendary_monsters:cloudy_temple]]").
package net.minecraft.world.level.levelgen.structure.pools;

public class StructurePoolElement {
    private final String description;

    public StructurePoolElement(String description) { this.description = description; }

    @Override public String toString() { return description; }
}
