// Stand-in for 3D Skin Layers' Mesh: a voxel mesh of one skin overlay.
package dev.tr7zw.skinlayers.api;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;

public interface Mesh {
    void setPosition(float x, float y, float z);

    void render(ModelPart vanillaModel, PoseStack poseStack, VertexConsumer vertexConsumer, int light, int overlay, int color);
}
