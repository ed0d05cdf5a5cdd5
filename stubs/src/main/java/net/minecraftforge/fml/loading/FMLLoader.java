// Stand-in for FML's FMLLoader: gives the loading mod list (minecraft, forge, then the mods found by ModLoader).
package net.minecraftforge.fml.loading;

import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

public class FMLLoader {
    private static final LoadingModList LIST = new LoadingModList();

    static {
        LIST.getMods().add(new ModInfo("minecraft"));
        LIST.getMods().add(new ModInfo("forge"));
    }

    public static LoadingModList getLoadingModList() {
        return LIST;
    }
}
