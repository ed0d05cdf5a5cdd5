// Stand-in for Minecraft 1.20.1's RenderType: a named render state with its texture (equal when both match).
package net.minecraft.client.renderer;

import java.util.Objects;
import net.minecraft.resources.ResourceLocation;

/**
 * Each factory call builds a new object, equal by name and texture; Minecraft memoizes one
 * instance per texture.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines", null);
    public final String name;
    public final ResourceLocation texture;

    public RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110473_(ResourceLocation texture) { // entityTranslucent
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType m_110458_(ResourceLocation texture) { // entityCutoutNoCull
        return new RenderType("entity_cutout_no_cull", texture);
    }

    public static RenderType m_110504_() { // lines
        return LINES;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, texture);
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}
