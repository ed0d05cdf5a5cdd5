// Stand-in for SlashBlade's BladeMotionManager: VMD motions by id, loaded once (null if one cannot be read).
package mods.flammpfeil.slashblade.client.renderer.model;

import java.util.HashMap;
import java.util.Map;
import jp.nyatla.nymmd.MmdVmdMotionMc;
import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.resources.ResourceLocation;

public class BladeMotionManager {
    private static final BladeMotionManager INSTANCE = new BladeMotionManager();
    private final Map<ResourceLocation, MmdVmdMotionMc> cache = new HashMap<>();

    public static BladeMotionManager getInstance() { return INSTANCE; }

    public synchronized MmdVmdMotionMc getMotion(ResourceLocation loc) {
        if (loc == null) return null;
        if (!cache.containsKey(loc)) {
            MmdVmdMotionMc motion = null;
            try {
                motion = new MmdVmdMotionMc(loc);
            } catch (Exception e) {
                SlashBlade.LOGGER.warn(e);
            }
            cache.put(loc, motion);
        }
        return cache.get(loc);
    }
}
