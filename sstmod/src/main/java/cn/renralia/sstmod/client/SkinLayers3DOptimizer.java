/*
 * Decides whether a player's whole 3D skin layer is skipped: never while f_91074_ is null or
 * f_91080_ is set, always during an Iris shadow pass, and otherwise only for f_91074_ itself in
 * first-person view.
 */
package cn.renralia.sstmod.client;

import java.lang.reflect.Method;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;

public final class SkinLayers3DOptimizer {
    /**
     * Cached after the first successful lookup, and stays null while the Iris class cannot be
     * found.
     */
    private static Method shadowPassMethod;

    private SkinLayers3DOptimizer() {
    }

    public static boolean shouldSkipWholeLayer(AbstractClientPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return false;
        }

        if (minecraft.f_91080_ != null) {
            return false;
        }

        if (isShadowPass()) {
            return true;
        }

        return player == minecraft.f_91074_
                && minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON;
    }

    // Looked up reflectively so Iris stays an optional dependency.
    private static boolean isShadowPass() {
        try {
            // When the class is missing the lookup throws every time, so it is retried on each
            // call and the result is false.
            if (shadowPassMethod == null) {
                Class<?> shadowStateClass = Class.forName("net.irisshaders.iris.shadows.ShadowRenderingState");
                shadowPassMethod = shadowStateClass.getMethod("areShadowsCurrentlyBeingRendered");
            }
            return Boolean.TRUE.equals(shadowPassMethod.invoke(null));
        } catch (Throwable ignored) {
            return false;
        }
    }
}
