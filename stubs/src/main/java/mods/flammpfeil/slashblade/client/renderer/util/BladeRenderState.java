// Stand-in for SlashBlade's BladeRenderState: draws parts of blade models in the current colour (reset to white after each part).
package mods.flammpfeil.slashblade.client.renderer.util;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class BladeRenderState {
    private static final int WHITE = 0xFFFFFFFF;
    private static int col = WHITE;

    /** Colour for the next part drawn, opaque. */
    public static void setCol(int rgb) { setCol(rgb, false); }

    /** Colour for the next part drawn; with hasAlpha the value's own alpha is kept. */
    public static void setCol(int argb, boolean hasAlpha) { col = hasAlpha ? argb : 0xFF000000 | argb; }

    public static void resetCol() { col = WHITE; }


    public static void renderOverrided(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture, PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
        // packedLightIn is ignored in this stub, unlike SlashBlade, which lights the part with it.
        draw(RenderType.m_110458_(texture), model, target, matrixStackIn, bufferIn);
    }

    public static void renderOverridedLuminous(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture, PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
        draw(RenderType.m_110473_(texture), model, target, matrixStackIn, bufferIn);
    }

    /** The charge glow: the part drawn over the blade with the (scrolling) glow texture. */
    public static void renderChargeEffect(ItemStack stack, float f, WavefrontObject model, String target, ResourceLocation texture, PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
        draw(RenderType.m_110473_(texture), model, target, matrixStackIn, bufferIn);
    }

    private static void draw(RenderType type, WavefrontObject model, String target, PoseStack pose, MultiBufferSource buffer) {
        if (model.hasGroup(target)) model.tessellatePart(buffer.m_6299_(type), pose.m_85850_(), target, col);
        resetCol();
    }
}
