// Stand-in for playerAnimator's KeyframeAnimation: per-part keyframe tracks, built with AnimationBuilder.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.core.util.Ease;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KeyframeAnimation {
    public final int stopTick;
    public final Map<String, StateCollection> parts;

    /**
     * Only stopTick and the parts map are carried into the animation here; playerAnimator's
     * KeyframeAnimation also keeps the builder's begin, end and return ticks and its loop flag.
     */
    private KeyframeAnimation(AnimationBuilder b) {
        stopTick = b.stopTick;
        parts = b.parts;
    }

    public record KeyFrame(int tick, float value, Ease ease) {
    }

    public static final class StateCollection {
        public final State x = new State(), y = new State(), z = new State(), pitch = new State(), yaw = new State(), roll = new State();
        public boolean isEnabled;

        public static final class State {
            public final List<KeyFrame> keyFrames = new ArrayList<>(); // kept sorted by tick

            public boolean addKeyFrame(int tick, float value, Ease ease) {
                int i = 0;
                while (i < keyFrames.size() && keyFrames.get(i).tick() <= tick) i++;
                keyFrames.add(i, new KeyFrame(tick, value, ease));
                return true;
            }
        }
    }

    public static final class AnimationBuilder {
        public int beginTick, endTick, stopTick, returnTick;
        public boolean isLooped;
        private final Map<String, StateCollection> parts = new LinkedHashMap<>();
        public final StateCollection head = part("head"), body = part("body"), rightArm = part("rightArm"), leftArm = part("leftArm"),
                rightLeg = part("rightLeg"), leftLeg = part("leftLeg");

        public AnimationBuilder(AnimationFormat format) {
        }

        private StateCollection part(String name) {
            StateCollection c = new StateCollection();
            parts.put(name, c);
            return c;
        }

        public void fullyEnableParts() {
            parts.values().forEach(p -> p.isEnabled = true);
        }

        public KeyframeAnimation build() {
            return new KeyframeAnimation(this);
        }
    }
}
