// Stand-in for LWJGL's GL11: glGetString answers what the stand-in GPU is set to report (system properties stub.gpu.GL_VENDOR/GL_RENDERER/GL_VERSION).
package org.lwjgl.opengl;

public class GL11 {
    public static final int GL_VENDOR = 0x1F00, GL_RENDERER = 0x1F01, GL_VERSION = 0x1F02;

    public static String glGetString(int name) {
        String key = name == GL_VENDOR ? "GL_VENDOR" : name == GL_RENDERER ? "GL_RENDERER" : name == GL_VERSION ? "GL_VERSION" : null;
        return key == null ? null : System.getProperty("stub.gpu." + key);
    }
}
