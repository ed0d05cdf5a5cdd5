// Stand-in for nyatla MMD's MmdPmdModelMc: a PMD model by resource id. The stand-in parses no PMD data, so it has no bones.
package jp.nyatla.nymmd;

import java.io.IOException;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class MmdPmdModelMc {
    public final ResourceLocation location;
    public final List<String> bones = List.of();

    public MmdPmdModelMc(ResourceLocation location) throws MmdException, IOException {
        this.location = location;
    }
}
