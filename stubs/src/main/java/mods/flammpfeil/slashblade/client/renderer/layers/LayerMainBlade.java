// Stand-in for SlashBlade's LayerMainBlade: draws the blade a living entity holds (and its sheath).
package mods.flammpfeil.slashblade.client.renderer.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class LayerMainBlade<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public LayerMainBlade(RenderLayerParent<T, M> renderer) {
        super(renderer);
    }

    /** The main-hand blade's "blade" (or "blade_damaged") and "sheath" parts at the holder. */
    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffer, int light, T entity, float limbSwing, float limbSwingAmount,
            float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        renderOffhandItem(pose, buffer, light, entity);
        ItemStack stack = entity.m_21205_();
        stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> {
            try (MSAutoCloser closer = MSAutoCloser.pushMatrix(pose)) {
                setUserPose(pose, entity, partialTicks);
                pose.m_85841_(0.0078125F, 0.0078125F, 0.0078125F);
                ResourceLocation texture = s.getTexture().orElse(DefaultResources.resourceDefaultTexture);
                WavefrontObject model = BladeModelManager.getInstance().getModel(s.getModel().orElse(DefaultResources.resourceDefaultModel));
                BladeRenderState.renderOverrided(stack, model, s.isBroken() ? "blade_damaged" : "blade", texture, pose, buffer, light);
                BladeRenderState.renderOverrided(stack, model, "sheath", texture, pose, buffer, light);
            }
        });
    }

    /** The off-hand item is drawn by the held-item layer; nothing more here. */
    public void renderOffhandItem(PoseStack pose, MultiBufferSource buffer, int light, T entity) {
    }

    /** The layer is drawn in the holder's body pose already; no further turn is needed. */
    public void setUserPose(PoseStack pose, T entity, float partialTicks) {
    }
}
