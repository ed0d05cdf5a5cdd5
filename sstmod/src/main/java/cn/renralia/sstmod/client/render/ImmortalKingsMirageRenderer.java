/*
 * Draws the mirage entity as a player-shaped model with a blade layer and one fixed texture. When
 * the entity reports a star-void radius above 0.5, it also overlays a sphere of rings around it.
 * The render override passes that radius to renderStarVoidSphere, which reads the pose and normal
 * matrices once and calls renderSphereBands five times with different tilt angles. Each call
 * builds five latitude rings, rotates every ring point through rotateZ, rotateY and rotateX, and
 * passes the result to vertex, which adds a translucent white vertex with an outward normal.
 */
package cn.renralia.sstmod.client.render;

import cn.renralia.sstmod.enitity.ImmortalKingsMirageEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ImmortalKingsMirageRenderer extends HumanoidMobRenderer<ImmortalKingsMirageEntity, PlayerModel<ImmortalKingsMirageEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("sstmod", "textures/entity/immortal_kings_mirage.png");

    public ImmortalKingsMirageRenderer(EntityRendererProvider.Context context) {
        // The model is built from the ModelLayers.f_171166_ layer with the flag true; 0.5F is the
        // shadow size passed to the humanoid renderer.
        super(context, new ImmortalKingsMirageModel(context.m_174023_(ModelLayers.f_171166_), true), 0.5F);
        m_115326_(new ImmortalKingsMirageBladeLayer<>(this));
    }

    @Override
    public ResourceLocation m_5478_(ImmortalKingsMirageEntity entity) {
        return TEXTURE;
    }

    @Override
    protected RenderType m_7225_(ImmortalKingsMirageEntity entity, boolean visible, boolean invisibleToLocal, boolean glowing) {
        // Returns the same texture as m_5478_ whatever the visibility and glow flags are, so every
        // state draws with one render type.
        return RenderType.m_110473_(TEXTURE);
    }

    @Override
    public void m_7392_(ImmortalKingsMirageEntity entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
        float radius = entity.getStarVoidVisualRadius();
        // A radius of 0.5 or less skips the sphere entirely; the super call above has already
        // drawn the model.
        if (radius <= 0.5F) {
            return;
        }
        renderStarVoidSphere(poseStack, buffer, radius);
    }

    private void renderStarVoidSphere(PoseStack poseStack, MultiBufferSource buffer, float radius) {
        poseStack.m_85836_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110504_());
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix4f = pose.m_252922_();
        Matrix3f matrix3f = pose.m_252943_();
        // The five passes share one consumer and one matrix pair. The angle triples are X, Y and Z
        // tilts in degrees, so (90,0,0) stands the rings on edge and the ±35 pair tilts them
        // diagonally in opposite directions.
        renderSphereBands(consumer, matrix4f, matrix3f, radius, 0.0F, 0.0F, 0.0F);
        renderSphereBands(consumer, matrix4f, matrix3f, radius, 0.0F, 90.0F, 0.0F);
        renderSphereBands(consumer, matrix4f, matrix3f, radius, 90.0F, 0.0F, 0.0F);
        renderSphereBands(consumer, matrix4f, matrix3f, radius, 35.0F, 0.0F, 35.0F);
        renderSphereBands(consumer, matrix4f, matrix3f, radius, -35.0F, 0.0F, -35.0F);
        poseStack.m_85849_();
    }

    private void renderSphereBands(VertexConsumer consumer, Matrix4f pose, Matrix3f normal,
                                   float radius, float angleX, float angleY, float angleZ) {
        // 96 segments give a step of 360/96 = 3.75 degrees per ring chord.
        int segments = 96;
        float ax = angleX * ((float) Math.PI / 180.0F);
        float ay = angleY * ((float) Math.PI / 180.0F);
        float az = angleZ * ((float) Math.PI / 180.0F);
        float cosx = Mth.m_14089_(ax);
        float sinx = Mth.m_14031_(ax);
        float cosy = Mth.m_14089_(ay);
        float siny = Mth.m_14031_(ay);
        float cosz = Mth.m_14089_(az);
        float sinz = Mth.m_14031_(az);

        // Bands -2 to 2 place five rings 0.22 radius apart in height. For radius 2, band 2 sits at
        // y = 0.88 and its ring radius is sqrt(4 - 0.7744) ≈ 1.80, which keeps the ring on the
        // sphere surface.
        for (int band = -2; band <= 2; band++) {
            float y = radius * 0.22F * band;
            float bandRadius = (float) Math.sqrt(Math.max(0.0F, radius * radius - y * y));
            for (int i = 0; i < segments; i++) {
                float progress0 = (float) i / (float) segments;
                float progress1 = (float) (i + 1) / (float) segments;
                float angle0 = progress0 * ((float) Math.PI * 2.0F);
                float angle1 = progress1 * ((float) Math.PI * 2.0F);
                float x0 = Mth.m_14089_(angle0) * bandRadius;
                float z0 = Mth.m_14031_(angle0) * bandRadius;
                float x1 = Mth.m_14089_(angle1) * bandRadius;
                float z1 = Mth.m_14031_(angle1) * bandRadius;
                // Each segment emits its two endpoints as a consecutive vertex pair. Each point is
                // rotated about Z first, then Y, then X, so the nesting order decides the final
                // tilt.
                vertex(consumer, pose, normal, rotateX(rotateY(rotateZ(x0, y, z0, cosz, sinz), cosy, siny), cosx, sinx));
                vertex(consumer, pose, normal, rotateX(rotateY(rotateZ(x1, y, z1, cosz, sinz), cosy, siny), cosx, sinx));
            }
        }
    }

    /**
     * Each rotate helper takes a precomputed cosine and sine and returns a new three-element
     * array, leaving the coordinate on its own axis unchanged.
     */
    private float[] rotateZ(float x, float y, float z, float cos, float sin) {
        return new float[]{x * cos - y * sin, x * sin + y * cos, z};
    }

    private float[] rotateY(float[] point, float cos, float sin) {
        return new float[]{point[0] * cos + point[2] * sin, point[1], -point[0] * sin + point[2] * cos};
    }

    private float[] rotateX(float[] point, float cos, float sin) {
        return new float[]{point[0], point[1] * cos - point[2] * sin, point[1] * sin + point[2] * cos};
    }

    private void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float[] point) {
        // The normal is the point's direction from the sphere centre; the 0.001 floor avoids
        // dividing by zero for a point at the origin.
        float length = Math.max(0.001F, (float) Math.sqrt(point[0] * point[0] + point[1] * point[1] + point[2] * point[2]));
        // The colour is white with alpha 180 out of 255, so the rings draw partly transparent.
        consumer.m_252986_(pose, point[0], point[1], point[2])
                .m_6122_(255, 255, 255, 180)
                .m_252939_(normal, point[0] / length, point[1] / length, point[2] / length)
                .m_5752_();
    }
}
