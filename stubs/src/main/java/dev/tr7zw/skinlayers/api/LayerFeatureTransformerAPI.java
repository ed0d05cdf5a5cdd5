// Stand-in for 3D Skin Layers' LayerFeatureTransformerAPI: a replaceable transform applied before each layer.
package dev.tr7zw.skinlayers.api;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;

public class LayerFeatureTransformerAPI {
    private static final LayerTransformer transformer = (player, pose, part) -> {
    };

    public static LayerTransformer getTransformer() {
        return transformer;
    }

    public interface LayerTransformer {
        void transform(AbstractClientPlayer player, PoseStack matrixStack, ModelPart modelPart);
    }
}
