// Stand-in for FTB Library's ClientUtils: the open screen, if it is of a given class.
package dev.ftb.mods.ftblibrary.util.client;

import net.minecraft.client.Minecraft;

public class ClientUtils {
    public static <T> T getCurrentGuiAs(Class<T> clazz) {
        Object screen = Minecraft.m_91087_().f_91080_;
        return clazz.isInstance(screen) ? clazz.cast(screen) : null;
    }
}
