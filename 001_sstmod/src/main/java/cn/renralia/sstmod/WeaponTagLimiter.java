package cn.renralia.sstmod;

import cn.renralia.sstmod.network.Sst;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.SBItems;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber
public class WeaponTagLimiter {
    /**
     * This is a relative path, resolved against the process working directory.
     */
    private static final Path DATA_FILE = Paths.get("data/stage.json");
    // 允许的武器列表
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );

    // 阶段标签与数字上限配置
    private static final String TAG_WITHER = "killed_wither";
    /**
     * Only one tag is stored per player, in vars.killed, so each tag stands for the highest stage
     * reached.
     */
    private static final String TAG_HYDRA = "killed_hydra";
    private static final String TAG_STARLIT = "killed_starlit";
    private static final String TAG_AGONY = "killed_agony";
    private static final String TAG_DRAGON = "killed_dragon";


    /**
     * Caps on refine count per stage; each stage raises the cap, from 35 up to 1024.
     */
    private static final int DEFAULT_LIMIT = 35;
    private static final int LIMIT_AFTER_WITHER = 90;
    private static final int LIMIT_AFTER_HYDRA = 150;
    private static final int LIMIT_AFTER_STARLIT = 230;
    private static final int LIMIT_AFTER_AGONY = 512;
    private static final int LIMIT_AFTER_DRAGON = 1024;


    // 击杀处理方法
    private static void markKill(ServerPlayer player, String tag) {
        player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null)
                .ifPresent(cap -> {
                    Sst.PlayerVariables vars = (Sst.PlayerVariables) cap;
                    // This overwrites the previous tag, since progress is a single value, not a
                    // set.
                    vars.killed = tag;
                    vars.syncPlayerVariables(player);
                    player.m_213846_(Component.m_237113_("【 --- 新阶段已解锁 --- 】").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
                });
    }

    // 检查击杀状态
    private static boolean hasKillMark(ServerPlayer player, String tag) {
        return player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null)
                .map(cap -> {
                    Sst.PlayerVariables vars = (Sst.PlayerVariables) cap;
                    // This is exact equality, so holding a later stage does not count as having an
                    // earlier one.
                    return tag.equals(vars.killed);
                }).orElse(false);
    }

    // 生物死亡事件监听
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills whose source entity is a server player advance a stage.
        if(event.getSource().m_7639_() instanceof ServerPlayer player) {
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
            // 逐级检查击杀记录
            if (entityId.equals(new ResourceLocation("minecraft", "wither"))
                    && !hasKillMark(player, TAG_WITHER)
                    && !hasKillMark(player, TAG_HYDRA)
                    && !hasKillMark(player, TAG_STARLIT)
                    && !hasKillMark(player, TAG_AGONY)
                    && !hasKillMark(player, TAG_DRAGON)) {
                markKill(player, TAG_WITHER);
            }
            else if (matchesHydraOrWarden(entityId)
                    && hasKillMark(player, TAG_WITHER)) {
                markKill(player, TAG_HYDRA);
            }
            else if (matchesStarlit(entityId, event.getEntity())
                    && hasKillMark(player, TAG_HYDRA)) {
                markKill(player, TAG_STARLIT);
            }
            else if (matchesAgony(entityId)
                    && hasKillMark(player, TAG_STARLIT)) {
                markKill(player, TAG_AGONY);
            }
            else if (entityId.equals(new ResourceLocation("minecraft", "ender_dragon"))
                    && hasKillMark(player, TAG_AGONY)) {
                markKill(player, TAG_DRAGON);
            }

        }
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        // 仅在服务端处理
        if (event.getEntity().m_9236_().m_5776_()) return;

        ItemStack result = event.getCrafting();
        Player player = event.getEntity();
        // 仅处理拔刀剑合成
        if (result.m_41720_() == SBItems.slashblade) {
            result.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(cap -> {
                ISlashBladeState state = cap;
                int repairCounter = state.getRefine();

                // 使用ServerPlayer计算下限
                int minLimit = getMinLimit((ServerPlayer) player);

                // 如果合成时锻数低于当前下限，强制提升
                if (repairCounter < minLimit) {
                    state.setRefine(minLimit);
                    player.m_213846_(Component.m_237119_()
                            .m_7220_(Component.m_237113_("您的新刀已自适应至当前阶段")
                                    .m_130940_(ChatFormatting.GREEN)
                            .m_7220_(Component.m_237113_("\n    |- 右键刷新锻数 -|").m_130940_(ChatFormatting.WHITE)))
                    );
                }
            });
        }
    }

    // 容器开启/关闭监听
    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // The adjustment runs off the event thread on both opening and closing a container.
        if (event.getEntity() instanceof ServerPlayer player) {
            // 异步调整背包中的武器锻数
            CompletableFuture.runAsync(() -> adjustWeaponsInInventory(player));
        }
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // 异步调整背包中的武器锻数
            CompletableFuture.runAsync(() -> adjustWeaponsInInventory(player));
        }
    }

    private static void adjustWeaponsInInventory(ServerPlayer player) {
        // 遍历玩家背包中的物品
        player.m_150109_().f_35974_.forEach(itemStack -> adjustRepairCounter(itemStack, player));
    }

    private static void adjustRepairCounter(ItemStack itemStack, ServerPlayer player) {
        // 检查物品是否为空以及是否是允许的武器类型
        if (itemStack.m_41619_() || !isAllowedWeapon(itemStack)) return;

        itemStack.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(cap -> {
            ISlashBladeState state = cap;
            int repairCounter = state.getRefine();
            int maxLimit = getMaxLimit(player);

            // 超过上限时压回上限
            if (repairCounter > maxLimit) {
                state.setRefine(maxLimit);
                // The stack's tag is set again and the inventory is marked, so the clamped refine
                // value is stored with the item.
                itemStack.m_41751_(itemStack.m_41783_());
                player.m_150109_().m_6596_();
            }
        });
    }

    // 动态计算上限（需传入ServerPlayer）
    private static int getMaxLimit(ServerPlayer player) {
        // The checks run from the highest stage down; with a single stored tag at most one of them
        // matches.
        if (hasKillMark(player, TAG_DRAGON)) return LIMIT_AFTER_DRAGON;
        if (hasKillMark(player, TAG_AGONY)) return LIMIT_AFTER_AGONY;
        if (hasKillMark(player, TAG_STARLIT)) return LIMIT_AFTER_STARLIT;
        if (hasKillMark(player, TAG_HYDRA)) return LIMIT_AFTER_HYDRA;
        if (hasKillMark(player, TAG_WITHER)) return LIMIT_AFTER_WITHER;
        return DEFAULT_LIMIT;
    }

    // 动态计算下限（刀合成时判定用）
    private static int getMinLimit(ServerPlayer player) {
        // Each floor equals the previous stage's cap; with no stage the floor is 0, so nothing is
        // raised.
        if (hasKillMark(player, TAG_DRAGON)) return LIMIT_AFTER_AGONY;
        if (hasKillMark(player, TAG_AGONY)) return LIMIT_AFTER_STARLIT;
        if (hasKillMark(player, TAG_STARLIT)) return LIMIT_AFTER_HYDRA;
        if (hasKillMark(player, TAG_HYDRA)) return LIMIT_AFTER_WITHER;
        if (hasKillMark(player, TAG_WITHER)) return DEFAULT_LIMIT;
        return 0;
    }

    // 以下为各阶段Boss检测方法
    private static boolean matchesHydraOrWarden(ResourceLocation entityId) {
        // All three Twilight Forest bosses unlock the same stage.
        return entityId.equals(new ResourceLocation("twilightforest", "ur_ghast")) ||
                entityId.equals(new ResourceLocation("twilightforest", "hydra")) ||
                entityId.equals(new ResourceLocation("twilightforest", "snow_queen"));
    }

    private static boolean matchesStarlit(ResourceLocation entityId, Entity entity) {
        if (entityId.equals(new ResourceLocation("blue_skies", "arachnarch")) ||
                entityId.equals(new ResourceLocation("blue_skies", "starlit_crusher")) ||
                entityId.equals(new ResourceLocation("legendary_monsters", "cloud_golem"))) {
            return true;
        }

        // These dragons count only with an AgeTicks tag of at least 1,800,000; a dragon without
        // the tag never counts.
        if (entityId.equals(new ResourceLocation("iceandfire", "fire_dragon")) ||
                entityId.equals(new ResourceLocation("iceandfire", "ice_dragon")) ||
                entityId.equals(new ResourceLocation("iceandfire", "lightning_dragon"))) {

            CompoundTag nbt = entity.m_20240_(new CompoundTag());
            if (nbt.m_128441_("AgeTicks")) {
                int ageTicks = nbt.m_128451_("AgeTicks");
                // AgeTicks is read from the entity's saved data, so it reflects the age at death.
                return ageTicks >= 1_800_000;
            }
        }
        return false;
    }

    private static boolean matchesAgony(ResourceLocation entityId) {
        // This stage is unlocked only by this one entity id.
        return entityId.equals(new ResourceLocation("callfromthedepth_", "deepdarkestspwansecondphase"));
    }

    // 武器类型校验
    private static boolean isAllowedWeapon(ItemStack itemStack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return ALLOWED_WEAPONS.contains(itemId);
    }



    // 玩家登录事件监听
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            loadPlayerData(player);
        }
    }

    /**
     * This moves legacy progress from the JSON file into the capability on login, and only once
     * per player.
     */
    private static void loadPlayerData(ServerPlayer player) {
        // 检查旧数据文件是否存在
        if (!Files.exists(DATA_FILE)) return;

        try {
            // 读取并解析旧JSON数据
            String json = Files.readString(DATA_FILE);
            JsonObject legacyData = JsonParser.parseString(json).getAsJsonObject();

            // 构建复合键名以匹配旧数据格式
            String levelName = ((ServerLevel) player.m_9236_()).m_7654_().m_129910_().m_5462_();
            // The key format must match the old file, "ServerLevel[<levelName>]-<uuid>", or
            // nothing migrates.
            String compositeKey = "ServerLevel[" + levelName + "]-" + player.m_20148_();


            if (legacyData.has(compositeKey)) {
                JsonObject tags = legacyData.getAsJsonObject(compositeKey);

                // 转换并应用Capability数据
                player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY).ifPresent(cap -> {
                    Sst.PlayerVariables vars = (Sst.PlayerVariables) cap;

                    // Precedence runs from the highest stage down, matching the single-tag model;
                    // if none is present, killed keeps its value.
                    if (tags.has("killed_dragon")) {
                        vars.killed = "killed_dragon";
                    } else if (tags.has("killed_agony")) {
                        vars.killed = "killed_agony";
                    } else if (tags.has("killed_starlit")) {
                        vars.killed = "killed_starlit";
                    } else if (tags.has("killed_hydra")) {
                        vars.killed = "killed_hydra";
                    } else if (tags.has("killed_wither")) {
                        vars.killed = "killed_wither";
                    }

                    // 同步数据并发送通知
                    vars.syncPlayerVariables(player);
                    player.m_213846_(Component.m_237113_("【 --- 已成功迁移旧进度数据 --- 】")
                            .m_130940_(ChatFormatting.YELLOW));
                });

                // 清理已迁移数据
                legacyData.remove(compositeKey);

                // 更新或删除旧文件
                if (legacyData.size() == 0) {
                    Files.delete(DATA_FILE);
                } else {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    Files.writeString(DATA_FILE, gson.toJson(legacyData));
                }
            }
        } catch (Exception e) {
            // 记录错误但保持游戏运行
            player.m_213846_(Component.m_237113_("数据迁移失败: " + e.getMessage())
                    .m_130940_(ChatFormatting.RED));
            // Read, parse or write failures are shown to the player and printed; login itself
            // continues.
            e.printStackTrace();
        }
    }


}
