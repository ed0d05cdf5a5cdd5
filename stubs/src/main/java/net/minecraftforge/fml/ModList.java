// Stand-in for FML's ModList: whether a mod is loaded, from the loading mod list.
package net.minecraftforge.fml;

import net.minecraftforge.fml.loading.FMLLoader;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return FMLLoader.getLoadingModList().getMods().stream().anyMatch(m -> m.getModId().equals(modId));
    }
}
