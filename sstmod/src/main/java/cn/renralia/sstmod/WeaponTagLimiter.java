/*
 * Caps the refine value of slashblade items by boss-kill progress, which is stored per player in a
 * JSON file. Damage from players is logged per target with a tick stamp. When the target dies,
 * each player who hit it within the assist window, or else the killer, gets the next kill tag
 * whose prerequisite is already present, and the file is saved at once. Those tags set an upper
 * bound, applied to inventory blades whenever a container opens or closes, and a lower bound one
 * tier down, applied to freshly crafted blades. playerData, DATA_FILE and RECENT_DAMAGE are shared
 * statics; the path is resolved at class load and again, with a reload, on each server level load.
 */
package cn.renralia.sstmod;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sstmod")
public class WeaponTagLimiter {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Maps keys of the form level string, "-", player UUID to objects of boolean kill tags; the
     * whole object is replaced on each load.
     */
    private static JsonObject playerData = new JsonObject();
    /**
     * Resolved relative to the working directory, first at class initialisation and again on every
     * level load.
     */
    private static Path DATA_FILE = null;
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );

    private static final String TAG_WITHER = "killed_wither";
    private static final String TAG_HYDRA = "killed_hydra";
    private static final String TAG_STARLIT = "killed_starlit";
    private static final String TAG_AGONY = "killed_agony";
    private static final String TAG_DRAGON = "killed_dragon";

    /**
     * Refine ceilings by highest kill tag: none 35, wither 90, hydra 150, starlit 230, agony 512,
     * dragon 1024. The floor for crafted blades is the value one step below the ceiling.
     */
    private static final int DEFAULT_LIMIT = 35;
    private static final int LIMIT_AFTER_WITHER = 90;
    private static final int LIMIT_AFTER_HYDRA = 150;
    private static final int LIMIT_AFTER_STARLIT = 230;
    private static final int LIMIT_AFTER_AGONY = 512;
    private static final int LIMIT_AFTER_DRAGON = 1024;
    
    /**
     * 500 ticks; a damage record older than this, measured against the current tick, is dropped
     * before a death is credited.
     */
    private static final long ASSIST_WINDOW_TICKS = 20 * 25; // 25 seconds
    
    // Target entity UUID -> Map<PlayerUuid, lastDamageTick>
    private static final Map<String, Map<String, Long>> RECENT_DAMAGE = new HashMap<>(); 

    static {
        determineDataPath();
    }

    /**
     * Prefers saves/stage.json when a saves directory exists; both other branches yield
     * world/stage.json. The parent folder is created if it is missing.
     */
    private static void determineDataPath() {
        Path savesPath = Paths.get("saves");
        Path worldPath = Paths.get("world");

        if (Files.exists(savesPath) && Files.isDirectory(savesPath)) {
            DATA_FILE = savesPath.resolve("stage.json");
        } else if (Files.exists(worldPath) && Files.isDirectory(worldPath)) {
            DATA_FILE = worldPath.resolve("stage.json");
        } else {
            DATA_FILE = Paths.get("world/stage.json");
        }
        createDataFolder();
    }

    private static void createDataFolder() {
        Path dataFolder = DATA_FILE.getParent();
        if (!Files.exists(dataFolder)) {
            try {
                Files.createDirectories(dataFolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    static String levelName = "world";
    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Runs for every server level that loads, so with several levels the path is recomputed
        // and the data reloaded once per level. levelName ends as the string of the last level
        // loaded.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            levelName = serverLevel.toString();
            determineDataPath();
            // Loading runs on the server thread, where playerData is read and written.
            serverLevel.m_7654_().execute(WeaponTagLimiter::loadPlayerData);
        }
    }

    /**
     * A missing file yields an empty object. Any read or parse exception is only printed, and
     * playerData keeps whatever it last held.
     */
    private static void loadPlayerData() {
        if (Files.exists(DATA_FILE)) {
            try {
                String json = Files.readString(DATA_FILE);
                playerData = JsonParser.parseString(json).getAsJsonObject();
                JsonObject updatedData = new JsonObject();
                String worldName = levelName;

                // Prefix keys without a world name with the current world
                for (String uuidKey : playerData.keySet()) {
                    JsonObject playerTags = playerData.getAsJsonObject(uuidKey);
                    // Keys without "]" are treated as bare UUIDs and rewritten as levelName + "-"
                    // + key, so "<uuid>" becomes "<levelName>-<uuid>". The migrated map is saved
                    // straight back, so the file holds the new form.
                    if (!uuidKey.contains("]")) {
                        String newKey = worldName + "-" + uuidKey;
                        updatedData.add(newKey, playerTags);
                    } else {
                        updatedData.add(uuidKey, playerTags);
                    }
                }

                playerData = updatedData;
                savePlayerData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            playerData = new JsonObject();
        }
    }

    /**
     * Overwrites the whole file with pretty-printed playerData; a failure is printed and the
     * in-memory data stays as it is.
     */
    private static void savePlayerData() {
        try {
            createDataFolder();
            Files.writeString(DATA_FILE, GSON.toJson(playerData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key must match the form built in loadPlayerData, since both take the level's toString. A
     * tag already present is left alone, so repeat kills neither rewrite the file nor resend the
     * message.
     */
    private static void markKill(ServerPlayer player, String tag) {
        String uuid = player.m_20148_().toString();
        String world = player.m_20193_().toString();
        String playerKey = world + "-" + uuid;

        JsonObject playerTags = playerData.getAsJsonObject(playerKey);
        if (playerTags == null) {
            playerTags = new JsonObject();
            playerData.add(playerKey, playerTags);
        }

        if (!playerTags.has(tag)) {
            playerTags.addProperty(tag, true);
            savePlayerData();
            // Notify the player when unlocking a new tier
            player.m_213846_(Component.m_237113_("新阶段已解锁").m_130940_(ChatFormatting.AQUA));
        }
    }

    private static boolean hasKillMark(ServerPlayer player, String tag) {
        String uuid = player.m_20148_().toString();
        String world = player.m_20193_().toString();
        String playerKey = world + "-" + uuid;

        JsonObject playerTags = playerData.getAsJsonObject(playerKey);
        // A tag counts only if it is present and true.
        return playerTags != null && playerTags.has(tag) && playerTags.get(tag).getAsBoolean();
    }

    /**
     * Checks from the highest tier down, so the strongest tag wins; a player with killed_wither
     * and killed_hydra gets 150.
     */
    private static int getMaxLimit(ServerPlayer player) {
        if (hasKillMark(player, TAG_DRAGON)) return LIMIT_AFTER_DRAGON;
        if (hasKillMark(player, TAG_AGONY)) return LIMIT_AFTER_AGONY;
        if (hasKillMark(player, TAG_STARLIT)) return LIMIT_AFTER_STARLIT;
        if (hasKillMark(player, TAG_HYDRA)) return LIMIT_AFTER_HYDRA;
        if (hasKillMark(player, TAG_WITHER)) return LIMIT_AFTER_WITHER;
        return DEFAULT_LIMIT;
    }

    /**
     * Returns the ceiling of the tier below the player's highest tag: dragon gives 512, agony 230,
     * starlit 150 and hydra 90. Only killed_wither, or no tag at all, gives 35.
     */
    private static int getMinLimit(ServerPlayer player) {
        if (hasKillMark(player, TAG_DRAGON)) return LIMIT_AFTER_AGONY; 
        if (hasKillMark(player, TAG_AGONY)) return LIMIT_AFTER_STARLIT;
        if (hasKillMark(player, TAG_STARLIT)) return LIMIT_AFTER_HYDRA;
        if (hasKillMark(player, TAG_HYDRA)) return LIMIT_AFTER_WITHER;
        return DEFAULT_LIMIT;
    }


    private static boolean matchesHydra(ResourceLocation entityId) {
        return entityId.equals(new ResourceLocation("twilightforest", "ur_ghast")) ||
               entityId.equals(new ResourceLocation("twilightforest", "hydra")) || 
               entityId.equals(new ResourceLocation("twilightforest", "snow_queen"));
    }
    
    /**
     * The three dragon ids match only when the data written by m_20240_ holds an AgeTicks integer
     * of at least 1,800,000 (25·3600·20); without that entry they never match.
     */
    private static boolean matchesStarlit(ResourceLocation entityId, Entity entity) {
        if (entityId.equals(new ResourceLocation("blue_skies", "arachnarch")) ||
            entityId.equals(new ResourceLocation("blue_skies", "starlit_crusher"))) {
            return true;
        }
        
        if (entityId.equals(new ResourceLocation("iceandfire", "fire_dragon")) ||
            entityId.equals(new ResourceLocation("iceandfire", "ice_dragon")) ||
            entityId.equals(new ResourceLocation("iceandfire", "lightning_dragon"))) {
            CompoundTag nbt = entity.m_20240_(new CompoundTag());
            if (nbt.m_128441_("AgeTicks")) {
                int ageTicks = nbt.m_128451_("AgeTicks");
                return ageTicks >= 25 * 3600 * 20;
            }
        }
        return false;
    }

    private static boolean matchesAgony(ResourceLocation entityId) {
        return entityId.equals(new ResourceLocation("callfromthedepth_", "deepdarkestspwansecondphase")) ||
                entityId.equals(new ResourceLocation("legendary_monsters", "cloud_golem"));
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        
        ItemStack result = event.getCrafting();
        Player player = event.getEntity();

        // Only raises the value: a crafted blade whose refine is below the player's floor is
        // lifted to it, and the player is told. A higher value is kept, and the ceiling is applied
        // later on container events.
        if (result.m_41720_() == SBItems.slashblade) {
            result.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                ISlashBladeState state = capability;
                int repairCounter = state.getRefine();
                int minLimit = getMinLimit((ServerPlayer) player);
                
                if (repairCounter < minLimit) {
                    state.setRefine(minLimit);
                    player.m_213846_(Component.m_237119_()
                                .m_7220_(Component.m_237113_("您的新刀已自动适应至当前阶段").m_130940_(ChatFormatting.GREEN)
                                .m_7220_(Component.m_237113_("| 右键刷新锻数").m_130940_(ChatFormatting.WHITE))
                    ));
                }
            });
        }
    }

    private static boolean isAllowedWeapon(ItemStack itemStack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return ALLOWED_WEAPONS.contains(itemId);
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Runs on the server thread, so capability and inventory changes do not race with the
            // game's own updates.
            player.f_8924_.execute(() -> adjustWeaponsInInventory(player));
        }
    }

    /**
     * Close schedules the same clamp as open, so blades that arrived while a container was open
     * are also capped.
     */
    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            player.f_8924_.execute(() -> adjustWeaponsInInventory(player));
        }
    }

    /**
     * Walks the inventory's f_35974_ list and clamps each stack in it.
     */
    private static void adjustWeaponsInInventory(ServerPlayer player) {
        player.m_150109_().f_35974_.forEach(itemStack -> adjustRepairCounter(itemStack, player));
    }

    private static void adjustRepairCounter(ItemStack itemStack, ServerPlayer player) {
        if (itemStack.m_41619_() || !isAllowedWeapon(itemStack)) return;
        itemStack.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
            ISlashBladeState state = capability;
            int repairCounter = state.getRefine();
            int maxLimit = getMaxLimit(player);

            // Only lowers the value: a refine above the ceiling is set to it, so 300 with only
            // killed_hydra becomes 150. The stack is then given its own m_41783_ tag through
            // m_41751_, and m_6596_ is called on the inventory.
            if (repairCounter > maxLimit) {
                state.setRefine(maxLimit);
                itemStack.m_41751_(itemStack.m_41783_());  
                player.m_150109_().m_6596_();  
            }
        });
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        LivingEntity entity = event.getEntity();
        // Records only damage whose causing entity is a ServerPlayer, and only while the victim
        // still passes m_6084_.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            if (entity.m_9236_() instanceof ServerLevel serverLevel) {
                // Ignore zero or negative damage
                if (event.getAmount() <= 0) return;
                if (!entity.m_6084_()) return;
                recordDamage(serverLevel, entity, player);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;

        if (event.getEntity().m_9236_() instanceof ServerLevel serverLevel) {
            ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(event.getEntity().m_6095_());
            Entity entity = event.getEntity();

            // Credits every recent damager that resolves to a player. If none remain, the killer
            // alone is credited when it is a ServerPlayer; the list is an ArrayList, so it can
            // take the add.
            List<ServerPlayer> eligiblePlayers = getRecentDamagers(serverLevel, entity);
            if (eligiblePlayers.isEmpty() && event.getSource().m_7639_() instanceof ServerPlayer player) {
                eligiblePlayers.add(player);
            }

            for (ServerPlayer player : eligiblePlayers) {
                // The else-if chain gives each player at most one tag per death, and only the tag
                // whose predecessor they already hold. The wither always counts, but a hydra kill
                // without killed_wither, for example, is ignored.
                if (entityId.equals(new ResourceLocation("minecraft", "wither"))) {
                    markKill(player, TAG_WITHER);
                } else if (matchesHydra(entityId) && hasKillMark(player, TAG_WITHER)) {
                    markKill(player, TAG_HYDRA);
                } else if (matchesStarlit(entityId, entity) && hasKillMark(player, TAG_HYDRA)) {
                    markKill(player, TAG_STARLIT);
                } else if (matchesAgony(entityId) && hasKillMark(player, TAG_STARLIT)) {
                    markKill(player, TAG_AGONY);
                } else if (entityId.equals(new ResourceLocation("minecraft", "ender_dragon")) && hasKillMark(player, TAG_AGONY)) {
                    markKill(player, TAG_DRAGON);
                }
            }
            // Drops the target's damage log after crediting, so no entries are kept for dead
            // entities.
            RECENT_DAMAGE.remove(entity.m_20149_());
        }
    }
    
    /**
     * Keeps only each player's latest hit on this target and prunes stale entries for it. At tick
     * 1600, a hit from tick 1000 (600 > 500) is removed, while one from tick 1100 (exactly 500)
     * stays.
     */
    private static void recordDamage(ServerLevel level, Entity target, ServerPlayer player) {
        long now = level.m_46467_();
        Map<String, Long> contributors = RECENT_DAMAGE.computeIfAbsent(target.m_20149_(), k -> new HashMap<>());
        contributors.put(player.m_20149_(), now);
        contributors.entrySet().removeIf(e -> now - e.getValue() > ASSIST_WINDOW_TICKS);
    }
    
    /**
     * Prunes again at death time with the same tick source, then looks up each remaining id
     * through m_11259_ on the server's m_6846_; ids that return null are skipped.
     */
    private static List<ServerPlayer> getRecentDamagers(ServerLevel level, Entity target) {
        long now = level.m_46467_();
        Map<String, Long> contributors = RECENT_DAMAGE.get(target.m_20149_());
        List<ServerPlayer> players = new ArrayList<>();
        
        if (contributors == null || contributors.isEmpty()) return players;
        
        contributors.entrySet().removeIf(e -> now - e.getValue() > ASSIST_WINDOW_TICKS);
        for (String uuid : contributors.keySet()) {
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(UUID.fromString(uuid));
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }
}
