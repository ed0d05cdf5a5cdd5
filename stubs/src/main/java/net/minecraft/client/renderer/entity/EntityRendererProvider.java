// Stand-in for Minecraft 1.20.1's EntityRendererProvider: makes a renderer from a context that bakes model layers.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Context.bakeLayer returns a fixed seven-part tree, reading only a "slim" suffix, where Minecraft
 * bakes the layer's registered model.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context); // create

    class Context {
        public ModelPart m_174023_(ModelLayerLocation layer) { // bakeLayer: the humanoid/player part tree at vanilla pivots
            float armY = layer.model().m_135815_().endsWith("slim") ? 2.5F : 2F;
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("head", part(0, 0, 0));
            parts.put("hat", part(0, 0, 0));
            parts.put("body", part(0, 0, 0));
            parts.put("right_arm", part(-5, armY, 0));
            parts.put("left_arm", part(5, armY, 0));
            parts.put("right_leg", part(-1.9F, 12, 0));
            parts.put("left_leg", part(1.9F, 12, 0));
            return new ModelPart(0, 0, 0, parts);
        }

        private static ModelPart part(float x, float y, float z) {
            return new ModelPart(x, y, z, Map.of());
        }
    }
}
