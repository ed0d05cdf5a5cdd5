// Stand-in for SlashBlade's SummonedSwordRenderer: draws a summoned sword's model in its colour, turned as it flies.
package mods.flammpfeil.slashblade.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;

public class SummonedSwordRenderer<T extends EntityAbstractSummonedSword> extends EntityRenderer<T> {
    public SummonedSwordRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return entity.getTextureLoc();
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose, MultiBufferSource buffer, int light) {
        try (MSAutoCloser closer = MSAutoCloser.pushMatrix(pose)) {
            float y = entity.f_19859_ + (entity.m_146908_() - entity.f_19859_) * partialTicks;
            float x = entity.f_19860_ + (entity.m_146909_() - entity.f_19860_) * partialTicks;
            pose.m_252781_(new Quaternionf().rotationY((float) Math.toRadians(y - 90.0F)));
            pose.m_252781_(new Quaternionf().rotationZ((float) Math.toRadians(x)));
            pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(entity.getRoll())));
            float scale = 0.0075F;
            pose.m_85841_(scale, scale, scale);
            BladeRenderState.setCol(entity.getColor());
            BladeRenderState.renderOverridedLuminous(ItemStack.f_41583_, BladeModelManager.getInstance().getModel(entity.getModelLoc()), "ss",
                    m_5478_(entity), pose, buffer, light);
        }
    }
}
