// Stand-in for FML's LoadingModList: the mods found at start-up (tests may add one).
package net.minecraftforge.fml.loading;

import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoadingModList {
    private final List<ModInfo> mods = new CopyOnWriteArrayList<>();

    public List<ModInfo> getMods() {
        return mods;
    }
}
