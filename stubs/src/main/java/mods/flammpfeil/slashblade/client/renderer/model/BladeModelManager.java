// Stand-in for SlashBlade's BladeModelManager: OBJ models by id, loaded once.
package mods.flammpfeil.slashblade.client.renderer.model;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import net.minecraft.resources.ResourceLocation;

public class BladeModelManager {
    private static final BladeModelManager INSTANCE = new BladeModelManager();
    private final Map<ResourceLocation, WavefrontObject> cache = new ConcurrentHashMap<>();

    public static BladeModelManager getInstance() { return INSTANCE; }

    public WavefrontObject getModel(ResourceLocation loc) {
        return cache.computeIfAbsent(loc, l -> {
            try {
                return new WavefrontObject(l);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
