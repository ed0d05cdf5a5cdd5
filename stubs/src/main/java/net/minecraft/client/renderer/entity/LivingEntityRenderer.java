// Stand-in for Minecraft 1.20.1's LivingEntityRenderer: poses the model, draws it in its render type, then its layers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;

/**
 * render zeroes limb and head angles, draws with no hurt overlay, and skips prepareMobModel and
 * the death animation, unlike Minecraft's.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T>
        implements RenderLayerParent<T, M> {
    protected M f_115290_; // model
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>(); // layers

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.f_115290_ = model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
        return f_115291_.add(layer);
    }

    public M m_7200_() {
        return f_115290_;
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffer, int light) {
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180F - yaw));
        pose.m_85841_(-1, -1, 1);
        pose.m_252880_(0, -1.501F, 0);
        float age = entity.f_19797_ + partialTicks;
        f_115290_.m_6973_(entity, 0, 0, age, 0, 0);
        RenderType type = m_7225_(entity, true, false, false);
        if (type != null) {
            f_115290_.m_7695_(pose, buffer.m_6299_(type), light, OverlayTexture.f_118083_, 1, 1, 1, 1);
        }
        for (RenderLayer<T, M> layer : f_115291_) {
            layer.m_6494_(pose, buffer, light, entity, 0, 0, partialTicks, age, 0, 0);
        }
        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, pose, buffer, light);
    }

    /**
     * Ignores invisibleToPlayer and glowing; Minecraft picks translucent or outline types from
     * them.
     */
    protected RenderType m_7225_(T entity, boolean visible, boolean invisibleToPlayer, boolean glowing) { // getRenderType
        return visible ? RenderType.m_110458_(m_5478_(entity)) : null;
    }
}
