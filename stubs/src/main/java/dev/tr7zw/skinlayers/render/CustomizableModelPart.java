// Stand-in for 3D Skin Layers' CustomizableModelPart: one skin overlay's voxel mesh; drawing it records one vertex where it sits on the part.
package dev.tr7zw.skinlayers.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.tr7zw.skinlayers.api.Mesh;
import net.minecraft.client.model.geom.ModelPart;

public class CustomizableModelPart implements Mesh {
    private float x, y, z;

    @Override
    public void setPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public void render(ModelPart vanillaModel, PoseStack poseStack, VertexConsumer vertexConsumer, int light, int overlay, int color) {
        poseStack.m_85836_();
        poseStack.m_252880_(x / 16F, y / 16F, z / 16F);
        vertexConsumer.m_252986_(poseStack.m_85850_().m_252922_(), 0, 0, 0)
                .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24).m_5752_();
        poseStack.m_85849_();
    }
}
