// Stand-in for Oculus/Iris's ShadowRenderingState: whether the shadow pass is being drawn and its render distance (set by the host/tests).
package net.irisshaders.iris.shadows;

public class ShadowRenderingState {
    public static boolean shadowPass;
    public static int renderDistance = 32;

    public static boolean areShadowsCurrentlyBeingRendered() {
        return shadowPass;
    }

    public static int getRenderDistance() {
        return renderDistance;
    }
}
