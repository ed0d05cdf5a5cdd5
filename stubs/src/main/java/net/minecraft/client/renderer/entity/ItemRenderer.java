// Stand-in for Minecraft 1.20.1's ItemRenderer: records each item stack it draws (mixin target: render).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemRenderer {
    public final List<ItemStack> drawn = new ArrayList<>();

    public void m_115143_(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack pose, MultiBufferSource buffer,
            int light, int overlay, BakedModel model) { // render
        // Draws no quads, unlike the real renderer.
        if (!stack.m_41619_()) {
            drawn.add(stack);
        }
    }
}
