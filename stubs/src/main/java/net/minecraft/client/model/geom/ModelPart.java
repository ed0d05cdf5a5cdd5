// Stand-in for Minecraft 1.20.1's ModelPart: a posed part with children; rendering records one vertex per visible part in its colour.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import org.joml.Quaternionf;

/**
 * Keeps a part's pose and children as vanilla does, but render writes one coloured vertex at each
 * visible part's transformed origin instead of drawing its cubes; a hidden part skips its
 * children, as in vanilla.
 */
public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot
    public boolean f_104207_ = true; // visible
    private final float ix, iy, iz;
    private final Map<String, ModelPart> children;

    public ModelPart(float x, float y, float z, Map<String, ModelPart> children) {
        this.f_104200_ = ix = x;
        this.f_104201_ = iy = y;
        this.f_104202_ = iz = z;
        this.children = children;
    }

    public ModelPart m_171324_(String name) { // getChild
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public Stream<ModelPart> m_171331_() { // getAllParts
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public void m_233569_() { // resetPose
        f_104200_ = ix;
        f_104201_ = iy;
        f_104202_ = iz;
        f_104203_ = f_104204_ = f_104205_ = 0;
    }

    public void m_104315_(ModelPart other) { // copyFrom
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    public void m_104299_(PoseStack pose) { // translateAndRotate
        pose.m_252880_(f_104200_ / 16F, f_104201_ / 16F, f_104202_ / 16F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) { // render
        if (!f_104207_) return;
        pose.m_85836_();
        m_104299_(pose);
        consumer.m_252986_(pose.m_85850_().m_252922_(), 0, 0, 0)
                .m_6122_((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)).m_5752_();
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
