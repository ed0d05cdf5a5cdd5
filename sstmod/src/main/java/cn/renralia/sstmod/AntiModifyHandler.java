/*
 * Stops the game from loading when any mod in a fixed blacklist is present. The common-setup
 * handler and the server-starting handler both run the same check. The check reads the mod IDs
 * from the loading mod list and throws IllegalStateException at the first blacklisted ID, with a
 * message chosen for that ID. Nothing is remembered between calls, so every event repeats the full
 * scan.
 */
package cn.renralia.sstmod;

import java.util.List;
import java.util.Set;

import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.moddiscovery.ModInfo;

@Mod.EventBusSubscriber(modid = "sstmod")
public class AntiModifyHandler {
    // 模组黑名单（游戏启动时阻止）
    private static final Set<String> MOD_BLACKLIST = Set.of(
            "tacz", "valkyrienskies", "globalgamerules",
            "toms_storage", "epicfight", "primeval", "slashblade_useful_addon", "skybreaker"
    );

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // At common setup a blacklisted mod stops loading before any world is opened.
        checkModBlacklist();

    }

    // 模组加载检测
    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        // The same check runs again at server start, so a server start also aborts on a
        // blacklisted ID.
        checkModBlacklist();

    }

    private static void checkModBlacklist() {
        // IDs are checked in the loader's list order, so when several blacklisted mods are present
        // only the first one met is named in the error.
        List<String> modIds = FMLLoader.getLoadingModList().getMods().stream().map(ModInfo::getModId).toList();
        for (String modId : modIds) {
            // Matching is by exact, case-sensitive string equality against the set.
            if (MOD_BLACKLIST.contains(modId)) {
                // 输出自定义错误消息
                switch (modId) {
                    case "toms_storage":
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 会出现吞刀等bug，故此已中止加载。");
                    case "epicfight":
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 与拔刀剑不兼容，故此已中止加载。");
                    case "primeval":
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 与咱包的数值不是一个次元的，故此已中止加载。");
                    case "valkyrienskies":
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 会造成严重卡顿，故此已中止加载。");
                    case "slashblade_useful_addon":
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 咱包已经内置了该模组部分实用功能，重复添加会冲突。");
                    case "skybreaker":
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 整合包内已内置该模组，并将其适配拔刀剑。");
                    // Of the blacklisted IDs, only "tacz" and "globalgamerules" have no case of
                    // their own and end up here.
                    default:
                        throw new IllegalStateException("孩子，你加入的模组 " + modId + " 会严重影响游戏(性能/平衡)，故此已中止加载。");
                }

            }
        }
    }

}
