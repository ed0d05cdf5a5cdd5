// Stand-in for SlashBlade's WavefrontObject: an OBJ model (vertices, normals, faces by group) read from the class path.
package mods.flammpfeil.slashblade.client.renderer.model.obj;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class WavefrontObject {
    private final List<float[]> vertices = new ArrayList<>();
    private final List<float[]> normals = new ArrayList<>();
    /** group name -> faces; a face is a list of {vertex index, normal index (-1 if none)} */
    private final Map<String, List<int[][]>> groups = new LinkedHashMap<>();

    /** Reads assets/<namespace>/<path>; a missing file gives a model without groups. */
    public WavefrontObject(ResourceLocation location) throws IOException {
        String path = "assets/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (cl != null ? cl : WavefrontObject.class.getClassLoader()).getResourceAsStream(path)) {
            if (in == null) return;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            List<int[][]> current = groups.computeIfAbsent("default", k -> new ArrayList<>());
            for (String line; (line = r.readLine()) != null; ) {
                String[] t = line.trim().split("\\s+");
                switch (t[0]) {
                    case "v" -> vertices.add(new float[]{Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])});
                    case "vn" -> normals.add(new float[]{Float.parseFloat(t[1]), Float.parseFloat(t[2]), Float.parseFloat(t[3])});
                    case "g", "o" -> current = groups.computeIfAbsent(t.length > 1 ? t[1] : "default", k -> new ArrayList<>());
                    case "f" -> {
                        int[][] face = new int[t.length - 1][];
                        for (int i = 1; i < t.length; i++) {
                            String[] p = t[i].split("/");
                            face[i - 1] = new int[]{index(p[0], vertices.size()), p.length > 2 && !p[2].isEmpty() ? index(p[2], normals.size()) : -1};
                        }
                        current.add(face);
                    }
                    default -> { }
                }
            }
        }
    }

    private static int index(String s, int size) {
        int i = Integer.parseInt(s);
        return i < 0 ? size + i : i - 1;
    }

    public boolean hasGroup(String name) { return groups.containsKey(name) && !groups.get(name).isEmpty(); }

    /** Emits every vertex of the group's faces through the pose, in the given ARGB colour. */
    public void tessellatePart(VertexConsumer vc, PoseStack.Pose pose, String part, int argb) {
        List<int[][]> faces = groups.get(part);
        if (faces == null) return;
        for (int[][] face : faces) {
            for (int[] v : face) {
                float[] p = vertices.get(v[0]);
                vc.m_252986_(pose.m_252922_(), p[0], p[1], p[2]).m_6122_(argb >> 16 & 255, argb >> 8 & 255, argb & 255, argb >>> 24);
                if (v[1] >= 0) {
                    float[] n = normals.get(v[1]);
                    vc.m_252939_(pose.m_252943_(), n[0], n[1], n[2]);
                }
                vc.m_5752_();
            }
        }
    }
}
