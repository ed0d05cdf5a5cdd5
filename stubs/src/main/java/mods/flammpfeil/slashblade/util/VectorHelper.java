// Stand-in for SlashBlade's VectorHelper.
package mods.flammpfeil.slashblade.util;

import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public class VectorHelper {
    /** Unit vector for a pitch and yaw in degrees (as Entity.calculateViewVector). */
    public static Vec3 getVectorForRotation(float pitch, float yaw) {
        double p = Math.toRadians(pitch), y = Math.toRadians(-yaw);
        return new Vec3(Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    public static Matrix4f matrix4fFromArray(float[] m) {
        return new Matrix4f().set(m);
    }
}
