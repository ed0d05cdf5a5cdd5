// Stand-in for Minecraft 1.20.1's BufferBuilder: records every vertex drawn (position, colour) for tests to read.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores vertices in a list and drops normals; Minecraft's BufferBuilder writes both to a byte
 * buffer.
 */
public class BufferBuilder implements VertexConsumer {
    public static final class Vertex {
        public final double x, y, z;
        public int color = 0xFFFFFFFF; // ARGB

        Vertex(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    public final List<Vertex> vertices = new ArrayList<>();

    public VertexConsumer m_5483_(double x, double y, double z) {
        vertices.add(new Vertex(x, y, z));
        return this;
    }

    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        vertices.get(vertices.size() - 1).color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
        return this;
    }

    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    public void m_5752_() {
    }
}
