// Stand-in for SlashBlade's MSAutoCloser: pushes a pose on creation and pops it on close (try-with-resources).
package mods.flammpfeil.slashblade.client.renderer.util;

import com.mojang.blaze3d.vertex.PoseStack;

public class MSAutoCloser implements AutoCloseable {
    private final PoseStack stack;

    private MSAutoCloser(PoseStack stack) {
        this.stack = stack;
        stack.m_85836_();
    }

    public static MSAutoCloser pushMatrix(PoseStack stack) { return new MSAutoCloser(stack); }

    @Override
    public void close() { stack.m_85849_(); }
}
