/*
 * Draws each DrivePROEntity as the "base" group of SlashBlade's drive OBJ model with one fixed
 * texture, which the texture getter also returns. The pose is pushed and rotated about two axes by
 * the entity's two facing angles. The model is then tinted with the entity's colour and drawn, and
 * the pose is popped when the try block closes.
 */
package cn.renralia.sstmod.client;

import cn.renralia.sstmod.enitity.DrivePROEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-only renderer for DrivePROEntity: SlashBlade's drive model, turned as the entity faces and
 * tinted in the entity's colour.
 */
@OnlyIn(Dist.CLIENT)
public class DriveRenderer<T extends DrivePROEntity> extends EntityRenderer<T> {
	private static final ResourceLocation MODEL = new ResourceLocation("slashblade", "model/util/drive.obj");
	private static final ResourceLocation TEXTURE = new ResourceLocation("slashblade", "model/util/ss.png");

	public DriveRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public ResourceLocation m_5478_(T entity) {
		return TEXTURE;
	}

	@Override
	public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack matrixStack,
			MultiBufferSource bufferIn, int packedLightIn) {
		// The auto-closer pops this push even if drawing throws, so the caller's stack is left as
		// it was. The render test checks that the stack ends as identity.
		try (MSAutoCloser pushedMatrix = MSAutoCloser.pushMatrix(matrixStack)) {
			matrixStack.m_252781_(Axis.f_252436_.m_252977_(-entity.m_146908_()));
			matrixStack.m_252781_(Axis.f_252529_.m_252977_(entity.m_146909_()));
			WavefrontObject model = BladeModelManager.getInstance().getModel(MODEL);
			// The colour goes into SlashBlade's shared render state before the draw, and the
			// render test expects every vertex of the group to carry it.
			BladeRenderState.setCol(entity.getColor(), true);
			BladeRenderState.renderOverridedLuminous(ItemStack.f_41583_, model, "base", TEXTURE,
					matrixStack, bufferIn, packedLightIn);
		}
	}
}
