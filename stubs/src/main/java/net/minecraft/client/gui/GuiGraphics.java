// Stand-in for Minecraft 1.20.1's GuiGraphics: records the text drawn (with its on-screen position, scale and colour).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class GuiGraphics {
    public record Text(String text, float x, float y, float z, float scale, int color) {
    }

    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();

    public PoseStack m_280168_() { // pose
        return pose;
    }

    /**
     * Records the text; Minecraft's GuiGraphics draws it instead.
     */
    public int m_280430_(Font font, Component text, int x, int y, int color) { // drawString
        Matrix4f m = pose.m_85850_().m_252922_();
        Vector3f at = m.transformPosition(new Vector3f(x, y, 0));
        texts.add(new Text(text.getString(), at.x, at.y, at.z, m.m00(), color));
        return x + font.m_92852_(text);
    }
}
