// Stand-in for Pehkui's ScaleUtils: each entity's interaction box scales (1 unless set).
package virtuoel.pehkui.util;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.world.entity.Entity;

public class ScaleUtils {
    private static final Map<Entity, float[]> SCALES = new WeakHashMap<>();

    /** Sets an entity's interaction box width and height scale (Pehkui's scale commands / API). */
    public static void setInteractionBoxScale(Entity entity, float width, float height) {
        SCALES.put(entity, new float[]{width, height});
    }

    /**
     * tickDelta is ignored here; Pehkui interpolates the scale between ticks.
     */
    public static float getInteractionBoxWidthScale(Entity entity, float tickDelta) {
        float[] s = SCALES.get(entity);
        return s == null ? 1.0F : s[0];
    }

    public static float getInteractionBoxHeightScale(Entity entity, float tickDelta) {
        float[] s = SCALES.get(entity);
        return s == null ? 1.0F : s[1];
    }
}
