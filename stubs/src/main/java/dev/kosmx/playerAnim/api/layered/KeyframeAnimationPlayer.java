// Stand-in for playerAnimator's KeyframeAnimationPlayer: reads eased keyframe values at a tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.TransformType;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation.KeyFrame;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation.StateCollection;
import dev.kosmx.playerAnim.core.util.Vec3f;
import java.util.List;

public class KeyframeAnimationPlayer {
    private final KeyframeAnimation data;
    private final int currentTick;

    public KeyframeAnimationPlayer(KeyframeAnimation animation, int t) {
        this.data = animation;
        this.currentTick = t;
    }

    public Vec3f get3DTransform(String modelName, TransformType type, float tickDelta, Vec3f value0) {
        StateCollection part = data.parts.get(modelName);
        if (part == null || !part.isEnabled) return value0;
        return switch (type) {
            case POSITION -> new Vec3f(value(part.x, tickDelta, value0.getX()), value(part.y, tickDelta, value0.getY()), value(part.z, tickDelta, value0.getZ()));
            case ROTATION -> new Vec3f(value(part.pitch, tickDelta, value0.getX()), value(part.yaw, tickDelta, value0.getY()), value(part.roll, tickDelta, value0.getZ()));
            // BEND gives value0 back here; playerAnimator's player builds it from the part's bend
            // tracks.
            default -> value0;
        };
    }

    // Between the keyframes around the current tick, eased by the later one's ease (Emotecraft format);
    // before the first keyframe from the default value at tick 0; after the last, that value is held.
    private float value(StateCollection.State state, float tickDelta, float current) {
        List<KeyFrame> frames = state.keyFrames;
        if (frames.isEmpty()) return current;
        KeyFrame before = new KeyFrame(0, current, null), after = null;
        for (KeyFrame k : frames) {
            if (k.tick() <= currentTick) before = k;
            else if (after == null) after = k;
        }
        if (after == null || after.tick() == before.tick()) return before.value();
        float f = (currentTick + tickDelta - before.tick()) / (after.tick() - before.tick());
        float e = after.ease().invoke(Math.min(1, f));
        return before.value() + e * (after.value() - before.value());
    }
}
