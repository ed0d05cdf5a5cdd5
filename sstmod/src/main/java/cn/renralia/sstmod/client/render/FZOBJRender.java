/*
 * Draws a summoned entity as a pink, luminous, two-part model that turns over time, using the
 * entity's own texture. The render method scales the pose stack by the entity's base size and
 * makes an extra m_252880_ call with (0, 0, -100) only when getHitEntity is non-null. It then
 * draws two named parts of one fixed model with the same pose, texture and light.
 */
package cn.renralia.sstmod.client.render;

import cn.renralia.sstmod.enitity.SummonedSwordPlus;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.awt.Color;

import javax.annotation.Nullable;

import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class FZOBJRender<T extends SummonedSwordPlus> extends EntityRenderer<T> {
	/**
	 * Reads the entity's texture location on every call, and the render method calls it once for
	 * each of the two model parts per frame.
	 */
	@Override
	@Nullable
	public ResourceLocation m_5478_(T entity) {
		return entity.getTextureLoc();
	}

	public FZOBJRender(EntityRendererProvider.Context context) {
		super(context);
	}

	@Override
	public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack matrixStack,
			MultiBufferSource bufferIn, int packedLightIn) {
		try (MSAutoCloser pushedMatrix = MSAutoCloser.pushMatrix(matrixStack)) {
			Entity hits = entity.getHitEntity();
			boolean hasHitEntity = hits != null;

			// A base size of 1000 gives a scale of 1.0, and a base size of 500 gives 0.5.
			float scale = 0.001F * entity.getBaseSize();
			matrixStack.m_85841_(scale, scale, scale);
			if (hasHitEntity) {
				matrixStack.m_252880_(0, 0, -100);
			}
			// The angle rises by 3 per tick, and partialTicks smooths it between ticks: tick 10
			// with partialTicks 0.5 gives 31.5.
			float rotationAngle = (entity.f_19797_ + partialTicks) * 3;
			matrixStack.m_252781_(Axis.f_252436_.m_252977_(rotationAngle));
			WavefrontObject model = BladeModelManager.getInstance()
					.getModel(new ResourceLocation("sstmod:model/fazhen/lmhr.obj"));
			// The colour is set once through a static call before both draws, so the two parts
			// share it.
			BladeRenderState.setCol(Color.PINK.getRGB());
			BladeRenderState.renderOverridedLuminous(ItemStack.f_41583_, model, "qlmhz", m_5478_(entity),
					matrixStack, bufferIn, packedLightIn);
			BladeRenderState.renderOverridedLuminous(ItemStack.f_41583_, model, "zlmhz", m_5478_(entity),
					matrixStack, bufferIn, packedLightIn);
			// 恢复模型默认状态（位置与方向）
		}
	}
}
