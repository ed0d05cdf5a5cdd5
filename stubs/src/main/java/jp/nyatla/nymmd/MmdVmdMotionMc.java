// Stand-in for nyatla MMD's MmdVmdMotionMc: a VMD motion by resource id. The stand-in parses no VMD data, so it has no frames.
package jp.nyatla.nymmd;

import java.io.IOException;
import net.minecraft.resources.ResourceLocation;

public class MmdVmdMotionMc {
    public final ResourceLocation location;
    public MmdVmdMotionMc(ResourceLocation location) throws IOException, MmdException {
        this.location = location;
    }

    public float getMaxFrame() {
        return 0; // no frames parsed
    }
}
