// Stand-in for Minecraft 1.20.1's Util: the helpers sstmod calls.
package net.minecraft;

import java.util.function.Consumer;

public final class Util {
    private Util() {
    }

    /** make: applies the initialiser to the object and returns it */
    public static <T> T m_137469_(T object, Consumer<T> init) {
        init.accept(object);
        return object;
    }
}
