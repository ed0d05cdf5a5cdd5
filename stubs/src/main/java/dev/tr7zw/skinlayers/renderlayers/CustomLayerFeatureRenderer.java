// Stand-in for 3D Skin Layers 1.6.x's CustomLayerFeatureRenderer: draws each player's 3D skin-layer meshes over the model parts (mixin target: render, renderLayers).
package dev.tr7zw.skinlayers.renderlayers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.tr7zw.skinlayers.SkinLayersModBase;
import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.LayerFeatureTransformerAPI;
import dev.tr7zw.skinlayers.api.Mesh;
import dev.tr7zw.skinlayers.versionless.config.Config;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.player.PlayerModelPart;

public class CustomLayerFeatureRenderer {
    private final List<Layer> bodyLayers = new ArrayList<>();

    public CustomLayerFeatureRenderer(PlayerModel<AbstractClientPlayer> model, boolean slim) {
        Config c = SkinLayersModBase.config;
        Shape arms = slim ? Shape.ARMS_SLIM : Shape.ARMS;
        bodyLayers.add(new Layer(PlayerSettings::getHeadMesh, false, PlayerModelPart.HAT, Shape.HEAD, () -> model.f_102808_, p -> c.enableHat));
        bodyLayers.add(new Layer(PlayerSettings::getLeftLegMesh, false, PlayerModelPart.LEFT_PANTS_LEG, Shape.LEGS, () -> model.f_102814_, p -> c.enableLeftPants));
        bodyLayers.add(new Layer(PlayerSettings::getRightLegMesh, false, PlayerModelPart.RIGHT_PANTS_LEG, Shape.LEGS, () -> model.f_102813_, p -> c.enableRightPants));
        bodyLayers.add(new Layer(PlayerSettings::getLeftArmMesh, false, PlayerModelPart.LEFT_SLEEVE, arms, () -> model.f_102812_, p -> c.enableLeftSleeve));
        bodyLayers.add(new Layer(PlayerSettings::getRightArmMesh, true, PlayerModelPart.RIGHT_SLEEVE, arms, () -> model.f_102811_, p -> c.enableRightSleeve));
        bodyLayers.add(new Layer(PlayerSettings::getTorsoMesh, false, PlayerModelPart.JACKET, Shape.BODY, () -> model.f_102810_, p -> c.enableJacket));
    }

    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing,
            float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // Unlike 3D Skin Layers, which first skips invisible or far players and builds the meshes,
        // this stub draws straight away.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(player.m_108560_()));
        renderLayers(player, player, poseStack, consumer, packedLight, OverlayTexture.f_118083_);
    }

    public void renderLayers(AbstractClientPlayer player, PlayerSettings settings, PoseStack poseStack, VertexConsumer vertexConsumer,
            int packedLight, int overlay) {
        Config c = SkinLayersModBase.config;
        for (Layer layer : bodyLayers) {
            Mesh mesh = layer.meshGetter.apply(settings);
            ModelPart part = layer.vanillaGetter.get();
            if (mesh == null || !player.m_36170_(layer.modelPart) || !part.f_104207_ || !layer.configGetter.apply(player)) continue;
            poseStack.m_85836_();
            LayerFeatureTransformerAPI.getTransformer().transform(player, poseStack, part);
            part.m_104299_(poseStack);
            if (layer.shape == Shape.HEAD) {
                poseStack.m_85837_(0, -0.25, 0);
                poseStack.m_85841_(c.headVoxelSize, c.headVoxelSize, c.headVoxelSize);
                poseStack.m_85837_(0, 0.25, 0);
                poseStack.m_85837_(0, -0.04, 0);
                mesh.setPosition(0, 0, 0);
            } else {
                poseStack.m_85841_(layer.shape == Shape.BODY ? c.bodyVoxelWidthSize : c.baseVoxelSize, 1.035F, c.baseVoxelSize);
                float x = layer.shape == Shape.ARMS ? 0.998F : layer.shape == Shape.ARMS_SLIM ? 0.499F : 0;
                mesh.setPosition(layer.mirrored ? -x : x, layer.shape.yOffsetMagicValue, 0);
            }
            mesh.render(part, poseStack, vertexConsumer, packedLight, overlay, -1);
            poseStack.m_85849_();
        }
    }

    static class Layer {
        final Function<PlayerSettings, Mesh> meshGetter;
        final boolean mirrored;
        final PlayerModelPart modelPart;
        final Shape shape;
        final Supplier<ModelPart> vanillaGetter;
        final Function<AbstractClientPlayer, Boolean> configGetter;

        Layer(Function<PlayerSettings, Mesh> meshGetter, boolean mirrored, PlayerModelPart modelPart, Shape shape,
                Supplier<ModelPart> vanillaGetter, Function<AbstractClientPlayer, Boolean> configGetter) {
            this.meshGetter = meshGetter;
            this.mirrored = mirrored;
            this.modelPart = modelPart;
            this.shape = shape;
            this.vanillaGetter = vanillaGetter;
            this.configGetter = configGetter;
        }
    }

    enum Shape {
        HEAD(0), BODY(0.6F), LEGS(-0.2F), ARMS(0.4F), ARMS_SLIM(0.4F);

        final float yOffsetMagicValue;

        Shape(float yOffsetMagicValue) {
            this.yOffsetMagicValue = yOffsetMagicValue;
        }
    }
}
