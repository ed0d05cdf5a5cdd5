/*
 * Hooks the mod into Forge and reshapes boss encounters on the server. The constructor attaches
 * the deferred registries, the handler classes and this instance to the event buses, and the
 * class-level subscriber annotation reaches the static command hook. Right-clicking with chosen
 * items inside chosen structures spawns a boss. When a listed boss joins a level, onBossJoinLevel
 * queues work through queueServerWork; tick later drains the shared workQueue and runs it, scaling
 * the boss's health by the player count. onLivingDamage rewrites damage amounts in a fixed order
 * of boss, weapon, refine and player-count rules, and the instance field dealingExtraHit links it
 * to the nested hurt call it makes itself.
 */
package cn.renralia.sstmod;

import cn.renralia.sstmod.client.CrashFeedbackPopup;
import cn.renralia.sstmod.client.SlashBladeIItemDecorator;
import cn.renralia.sstmod.commands.KillCountCommand;
import cn.renralia.sstmod.commands.ProudSoulCountCommand;
import cn.renralia.sstmod.commands.SstCommand;
import cn.renralia.sstmod.enitity.STEntityRegistry;
import cn.renralia.sstmod.item.STItemRegistry;
import cn.renralia.sstmod.network.Sst;
import cn.renralia.sstmod.specialattack.ComboStateRegistry;
import cn.renralia.sstmod.specialattack.STSARegister;
import cn.renralia.sstmod.specialeffects.SpecialEffectsRegistry;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("sstmod")
@Mod.EventBusSubscriber(modid = "sstmod", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Sstmod {

    public static final String MODID = "sstmod";

    /**
     * Registry ids that the two right-click handlers compare with ForgeRegistries lookups. Each
     * check calls equals on the constant, so a null key from a lookup compares as unequal instead
     * of throwing.
     */
    private static final ResourceLocation ILL_ITEM_ID =
            new ResourceLocation("kubejs", "ill");
    private static final ResourceLocation VIOLET_CASTLE_RUNE_BRICK_ID =
            new ResourceLocation("twilightforest", "violet_castle_rune_brick");
    private static final ResourceLocation CORUNDUM_GUARDIAN_ID =
            new ResourceLocation("corundumguardian", "corundum_guardian");
    private static final ResourceLocation KLEIN_STAR_SPHERE_ID =
            new ResourceLocation("projecte", "klein_star_sphere");
    private static final ResourceLocation CLOUD_GOLEM_ID =
            new ResourceLocation("legendary_monsters", "cloud_golem");
    /**
     * Block position inside the unrotated 27 by 27 template frame of the temple's start piece.
     * transformCloudyTempleLocalPos first turns it into a world position for the piece's rotation.
     * Only then is CLOUDY_TEMPLE_MIRAGE_SPAWN_OFFSET applied through m_121955_, so that offset
     * never rotates with the piece.
     */
    private static final BlockPos CLOUDY_TEMPLE_GOLEM_BLOCK_POS = new BlockPos(6, 9, 13);
    private static final BlockPos CLOUDY_TEMPLE_MIRAGE_SPAWN_OFFSET = new BlockPos(13, 15, 6);
    /**
     * Template footprint used to mirror local x and z in transformCloudyTempleLocalPos. With both
     * at 27, a mirrored local coordinate c becomes 26 − c.
     */
    private static final int CLOUDY_TEMPLE_TEMPLATE_SIZE_X = 27;
    private static final int CLOUDY_TEMPLE_TEMPLATE_SIZE_Z = 27;
    /**
     * Structure keys passed, together with a block position, to the level's m_215010_ lookup. Each
     * right-click handler goes on only if m_73603_ passes on the StructureStart that comes back.
     */
    private static final ResourceKey<Structure> FINAL_CASTLE_KEY =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("twilightforest", "final_castle"));
    private static final ResourceKey<Structure> CLOUDY_TEMPLE_KEY =
            ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("legendary_monsters", "cloudy_temple"));

    /**
     * Next discriminator for addNetworkMessage. It starts at 0 and rises by one per registration,
     * so an id depends purely on call order.
     */
    private static int messageID = 0;
    /**
     * Channel sstmod:main announces version 1.0, and both acceptance predicates return true for
     * any string, so a peer is never refused over its reported version.
     */
    public static SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation("sstmod", "main"), () -> "1.0", s -> true, s -> true);

    /**
     * Registers a message type under the current messageID and then advances the counter. Because
     * ids come from call order, client and server must register the same types in the same order,
     * or a packet is decoded as a different type on the other side.
     */
    public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder,
                                             Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        INSTANCE.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
        messageID++;
    }

    /**
     * Entity registry ids, as namespace:path strings, that count as bosses. Membership drives four
     * rules: health scaling when the entity joins a level, the player-count boost when it hits a
     * player, the rule that only ALLOWED_WEAPONS may hurt it, and the player-count reduction on
     * damage it takes. Matching is by exact string, so an id that names no registered type never
     * matches.
     */
    private static final Set<String> BOSS_IDS = new HashSet<>(Set.of(

            "mutantmonsters:mutant_skeleton",
            "mutantmonsters:mutant_enderman",
            "mutantmonsters:mutant_creeper",
            "mowziesmobs:frostmaw",
            "mowziesmobs:umvuthi",
            "blue_skies:arachnarch",
            "blue_skies:alchemist",
            "blue_skies:summoner",
            "blue_skies:starlit_crusher",

            "callfromthedepth_:agonysoul",
            "twilightforest:snow_queen",
            "twilightforest:alpha_yeti",
            "twilightforest:knight_phantom",
            "twilightforest:hydra",
            "twilightforest:lich",
            "twilightforest:naga",
            "minecraft:wither",
            "twilightforest:armored_giant",
            "minecraft:ender_dragon",
            "callfromthedepth_:injuredmarbleguard",
            "callfromthedepth_:deepdarkestspawn",
            "callfromthedepth_:deepdarkestspwansecondphase",
            "corundumguardian:corundum_guardian",
            "hs_bosses:sand_warrior",
            "minecraft:warden",
            "iceandfire:fire_dragon",
            "iceandfire:ice_dragon",
            "iceandfire:lightning_dragon",
            "iceandfire:hydra",
            "iceandfire:gorgon",
            "iceandfire:cyclops",
            "legendary_monsters:dune_sentinel",
            "legendary_monsters:ancient_guardian",
            "legendary_monsters:posessed_paladin",
            "legendary_monsters:frostbitten_golem",
            "legendary_monsters:overgrown_colossus",
            "legendary_monsters:cloud_golem",
            "legendary_monsters:shulker_mimic",
            "legendary_monsters:endersent",
            "animatedmobsmod:ender_king",
            "sstmod:immortal_kings_mirage"

    ));

    /**
     * Persistent-data flag set once a boss's health has been scaled. onBossJoinLevel reads it
     * before queuing and again inside the queued work. A boss that joins a level again, for
     * example after its chunk reloads, keeps its first scaling instead of being multiplied again.
     */
    private static final String MULTIPLAYER_BOSS_SCALED_TAG =
            "sstmod:multiplayer_boss_scaled";
    /**
     * Holds the multiplier applied at scaling time as a double, for example 3.3 with three
     * players.
     */
    private static final String MULTIPLAYER_BOSS_HEALTH_SCALE_TAG =
            "sstmod:multiplayer_boss_health_scale";

    /**
     * An attacker whose id is listed here adds a second hit worth 17% of the adjusted amount of
     * each damage event it causes. This applies to every target, not only players.
     */
    private static final Set<String> EXTRA_HIT_BOSS_IDS = new HashSet<>(Set.of(

            "callfromthedepth_:agonysoul",
            "twilightforest:snow_queen",
            "twilightforest:alpha_yeti",
            "twilightforest:knight_phantom",
            "twilightforest:hydra",
            "twilightforest:lich",
            "twilightforest:naga",
            "minecraft:wither",
            "twilightforest:armored_giant",
            "minecraft:ender_dragon",
            "callfromthedepth_:injuredmarbleguard",
            "callfromthedepth_:deepdarkestspawn",
            "callfromthedepth_:deepdarkestspwansecondphase",
            "corundumguardian:corundum_guardian",
            "hs_bosses:sand_warrior",
            "iceandfire:fire_dragon",
            "iceandfire:ice_dragon",
            "iceandfire:lightning_dragon"

    ));

    /**
     * Single-id sets for the final attacker multipliers in onLivingDamage. Damage from warden is
     * scaled by 0.45, from arachnarch by 0.55 and from dragon by 2.5, whatever the target, after
     * every other rule in that handler.
     */
    private static final Set<String> warden = new HashSet<>(Set.of(

            "minecraft:warden"

    ));

    private static final Set<String> arachnarch = new HashSet<>(Set.of(

            "blue_skies:arachnarch"

    ));

    private static final Set<String> dragon = new HashSet<>(Set.of(

            "minecraft:ender_dragon"

    ));

    /**
     * Item ids accepted as proper weapons. Only the registry id of the main-hand item is checked,
     * so the blade's data plays no part. Any other item cuts a player's damage to 0.38 of the
     * original, and to 0 against a BOSS_IDS target.
     */
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );

    /**
     * Main-hand items whose hits on non-player targets get an amount of 0 and are cancelled.
     */
    private static final Set<ResourceLocation> PROJECTE_PICKS = Set.of(
                    new ResourceLocation("projecte", "dm_pick"),
                    new ResourceLocation("projecte", "rm_pick")
    );

    /**
     * Static, so the class-level FORGE subscriber annotation delivers it, not register(this). All
     * three command classes add their nodes to the one dispatcher the event supplies.
     */
    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        SstCommand.register(event.getDispatcher());
        KillCountCommand.register(event.getDispatcher());
        ProudSoulCountCommand.register(event.getDispatcher());
    }

    /**
     * Every DeferredRegister is attached to the mod event bus here, during construction, because
     * it must be on the bus before the registry events fire. Attached later, its entries would
     * never register and their RegistryObjects would stay empty. The entity registry's event and
     * attribute listeners go on the same mod bus.
     */
    public Sstmod() {
        MoonBorrowingEnchantment.ENCHANTMENTS.register(FMLJavaModLoadingContext.get().getModEventBus());
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers this instance, so the non-static handlers below receive events.
        // dealingExtraHit lives on this same instance.
        MinecraftForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(AntiModifyHandler::onCommonSetup);
        CrashFeedbackPopup.install();

        // Passing a Class object registers only that class's static @SubscribeEvent methods.
        // WoshiEffectHandler is passed as an object, so its instance methods are the ones wired.
        MinecraftForge.EVENT_BUS.register(new WoshiEffectHandler());
        MinecraftForge.EVENT_BUS.register(DivineArmorHandler.class);
        MinecraftForge.EVENT_BUS.register(AntiModifyHandler.class);
        MinecraftForge.EVENT_BUS.register(DamageTracker.class);
        MinecraftForge.EVENT_BUS.register(DifficultyLock.class);
        MinecraftForge.EVENT_BUS.register(CommandDisabler.class);
        MinecraftForge.EVENT_BUS.register(WitherBlockBreakHandler.class);
        MinecraftForge.EVENT_BUS.register(SpecialMoveHandler.class);
        MinecraftForge.EVENT_BUS.register(ZombieVillagerCureHandler.class);
        modEventBus.addListener(STEntityRegistry::registerEvent);
        MinecraftForge.EVENT_BUS.addListener(TargetSelector::onInputChange);
        // 注册实体和物品
        STEntityRegistry.register(modEventBus);
        STItemRegistry.register(modEventBus);
        modEventBus.addListener(STEntityRegistry::onAttributeCreate);
        ComboStateRegistry.COMBO_STATE.register(modEventBus);
        STSARegister.SLASH_ARTS.register(modEventBus);
        SpecialMoveHandler.getInstance().register();
        SpecialEffectsRegistry.REGISTRY_KEY.register(modEventBus);


        SoundAbout.REGISTRY.register(modEventBus);
    }

    /**
     * Builds an id in this mod's namespace; prefix("sakura") gives sstmod:sakura.
     */
    public static ResourceLocation prefix(String path) {
        return new ResourceLocation(MODID, path);
    }

    /**
     * Each sound event's supplier runs only when the registry event fires. Calling get() on SAKURA
     * or IMMORTAL_KINGS_MIRAGE_BGM before then throws, because the entry is not present yet. Each
     * entry's registry name and the location given to m_262824_ share the same sstmod path.
     */
    public static class SoundAbout{
        public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

        public static final RegistryObject<SoundEvent> SAKURA = REGISTRY.register("sakura", () -> SoundEvent.m_262824_(
                new ResourceLocation(MODID, "sakura"))
        );

        public static final RegistryObject<SoundEvent> IMMORTAL_KINGS_MIRAGE_BGM = REGISTRY.register("immortal_kings_mirage_bgm", () -> SoundEvent.m_262824_(
                new ResourceLocation(MODID, "immortal_kings_mirage_bgm")));
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }

    /**
     * Loaded only on the client distribution, and listens on the mod bus, where
     * RegisterItemDecorationsEvent is posted. It attaches SlashBladeIItemDecorator to
     * SBItems.slashblade stacks.
     */
    @Mod.EventBusSubscriber(value = {Dist.CLIENT}, modid = Sstmod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientEvents {
        @SubscribeEvent
        public static void registerItemDecoration(RegisterItemDecorationsEvent event) {
            event.register(SBItems.slashblade, new SlashBladeIItemDecorator());
        }
    }

    /**
     * Spawns the CORUNDUM_GUARDIAN_ID type from a right-click. The gates are: the m_5776_ level
     * check, the main hand, a ServerPlayer, the ILL_ITEM_ID item, a VIOLET_CASTLE_RUNE_BRICK_ID
     * block and the FINAL_CASTLE_KEY structure. Forge fires this event once per hand, so without
     * the hand check one click could act twice. A failed gate returns without cancelling, so the
     * block's normal interaction still happens.
     */
    @SubscribeEvent
    public void onRightClickFinalCastleRuneBrick(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = player.m_284548_();
        BlockPos clickedPos = event.getPos();
        ItemStack heldItem = event.getItemStack();

        ResourceLocation heldItemId = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_());
        if (!ILL_ITEM_ID.equals(heldItemId)) return;

        Block clickedBlock = level.m_8055_(clickedPos).m_60734_();
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(clickedBlock);
        if (!VIOLET_CASTLE_RUNE_BRICK_ID.equals(blockId)) return;

        // The structure lookup uses the clicked block's position, not the player's.
        if (!level.m_215010_().m_220488_(clickedPos, FINAL_CASTLE_KEY).m_73603_()) return;

        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(CORUNDUM_GUARDIAN_ID);
        if (entityType == null) return;

        Entity entity = entityType.m_20615_(level);
        if (entity == null) return;

        // The entity goes to the player's coordinates with 7.0 added to the vertical one, and
        // takes both of the player's rotation angles.
        entity.m_7678_(
                player.m_20185_(),
                player.m_20186_() + 7.0D,
                player.m_20189_(),
                player.m_146908_(),
                player.m_146909_());

        // The item is charged and the click cancelled only after m_7967_ accepts the entity, so a
        // refused spawn costs nothing. When the f_35937_ flag of m_150110_ is set, no item is
        // taken.
        if (!level.m_7967_(entity)) return;

        if (!player.m_150110_().f_35937_) {
            heldItem.m_41774_(1);
        }

        player.m_5661_(Component.m_237113_("命运织机已降临")
                .m_130940_(ChatFormatting.RED), true);
        // Cancelling keeps the block's own right-click behaviour from running for this click.
        event.setCanceled(true);
    }

    /**
     * Spawns IMMORTAL_KINGS_MIRAGE. Unlike the rune-brick handler, it accepts a click on any
     * block, as long as the block lies inside a CLOUDY_TEMPLE_KEY start and the main-hand item is
     * KLEIN_STAR_SPHERE_ID. A summon is refused while a matching living mirage exists anywhere in
     * the structure's bounding box. Both refusals send a message but leave the event uncancelled
     * and the item unspent.
     */
    @SubscribeEvent
    public void onRightClickCloudyTemple(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack heldItem = event.getItemStack();
        ResourceLocation heldItemId = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_());
        if (!KLEIN_STAR_SPHERE_ID.equals(heldItemId)) return;

        ServerLevel level = player.m_284548_();
        StructureStart structureStart = level.m_215010_().m_220488_(event.getPos(), CLOUDY_TEMPLE_KEY);
        if (!structureStart.m_73603_()) return;
        if (hasImmortalKingsMirageInStructure(level, structureStart)) {
            player.m_5661_(Component.m_237113_("该云神殿内已存在仙王残影")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }

        // Null comes back only when the structure start has no pool pieces at all.
        BlockPos spawnPos = resolveCloudyTempleSpawnPos(structureStart, event.getPos());
        if (spawnPos == null) {
            player.m_5661_(Component.m_237113_("未能定位云神殿召唤点")
                    .m_130940_(ChatFormatting.RED), true);
            return;
        }

        EntityType<?> entityType = STEntityRegistry.IMMORTAL_KINGS_MIRAGE;
        if (entityType == null) return;

        Entity entity = entityType.m_20615_(level);
        if (entity == null) return;

        // The entity is placed at the centre of the resolved block, with 0.5 added on both
        // horizontal axes and 3.0 on the vertical one. It takes the player's first angle, and the
        // second is set to 0.
        entity.m_7678_(
                spawnPos.m_123341_() + 0.5D,
                spawnPos.m_123342_() + 3.0D,
                spawnPos.m_123343_() + 0.5D,
                player.m_146908_(),
                0.0F);
        if (!level.m_7967_(entity)) return;

        if (!player.m_150110_().f_35937_) {
            heldItem.m_41774_(1);
        }
        event.setCanceled(true);
    }

    /**
     * Sets the flag on the player's capability and pushes it out through syncPlayerVariables. If
     * the capability is absent, nothing is stored and hasFirstMark keeps returning false, so the
     * notice shows again at every login.
     */
    private static void markFirst(ServerPlayer player) {
        player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(vars -> {
            vars.first = true;
            vars.syncPlayerVariables(player);
        });
    }

    /**
     * Falls back to false when the capability is missing.
     */
    private static boolean hasFirstMark(ServerPlayer player) {
        return player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null).map(vars -> vars.first).orElse(false);
    }

    /**
     * LOWEST priority makes this run after every higher-priority listener for the login event. A
     * player without the first mark gets the multi-line notice once, and markFirst then records
     * it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onClientJoinWorld(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (!hasFirstMark(player)) {
                player.m_213846_(Component.m_237119_()
                        .m_7220_(Component.m_237113_(" 『刀剑异闻录』 ").m_130940_(ChatFormatting.LIGHT_PURPLE)).m_7220_(Component.m_237113_("是免费发布分享的。").m_130940_(ChatFormatting.AQUA)).m_130946_("\n")
                        .m_7220_(Component.m_237113_("请不要相信任何整合包付费下载渠道！").m_130940_(ChatFormatting.RED)).m_130946_("\n")
                        .m_7220_(Component.m_237113_("若您是从付费渠道获取的咱包，可以通过").m_130940_(ChatFormatting.WHITE)).m_7220_(Component.m_237113_(" ESC菜单 ").m_130940_(ChatFormatting.GOLD)).m_7220_(Component.m_237113_("前往社区，").m_130940_(ChatFormatting.WHITE)).m_130946_("\n")
                        .m_7220_(Component.m_237113_("并附上").m_130940_(ChatFormatting.WHITE)).m_7220_(Component.m_237113_(" 来源地址和相关证据 ").m_130940_(ChatFormatting.RED)).m_7220_(Component.m_237113_("反馈详情。").m_130940_(ChatFormatting.WHITE)).m_130946_("\n")
                        .m_130946_("\n").m_7220_(Component.m_237113_("树欲静而风不止，木秀于林，风必摧之").m_130944_(new ChatFormatting[]{ChatFormatting.GREEN, ChatFormatting.UNDERLINE})));
                markFirst(player);
            }
            // The version warning ignores the first-login flag and is checked at every login. It
            // appears only for a player whose m_36316_ passes the server's m_7779_ check, and only
            // while one of the three version checks holds.
            if (player.f_8924_.m_7779_(player.m_36316_()) && (JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_21) || JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_22) || JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_23))) {
                player.m_213846_(Component.m_237119_().m_7220_(Component.m_237113_("您正在使用 Java " + JavaVersion.current().toString() + ", 这将带来严重的性能问题。").m_130940_(ChatFormatting.RED)).m_130946_("\n").m_7220_(Component.m_237113_("建议您使用 Java 17。").m_130940_(ChatFormatting.AQUA)));
            }
        }
    }

    /**
     * Does the filtering here and hands the scaling to work queued for 12 ticks later. That work
     * finds the boss again by UUID in the same dimension, so a boss that is gone or already scaled
     * by then is skipped. If this runs outside the server thread group, queueServerWork drops the
     * work and the boss is never scaled.
     */
    @SubscribeEvent
    public void onBossJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        if (!(event.getEntity() instanceof LivingEntity boss)) {
            return;
        }

        ResourceLocation bossId = boss.m_6095_()
                .m_204041_()
                .m_205785_()
                .m_135782_();

        // 转成字符串，再和 BOSS_IDS 比对
        String bossEntityId = bossId.toString();

        // The flag is read again when the queued work runs. Two joins within the 12 ticks queue
        // two tasks, and only the first one scales.
        if (!BOSS_IDS.contains(bossEntityId) || boss.getPersistentData().m_128471_(MULTIPLAYER_BOSS_SCALED_TAG)) {
            return;
        }

        UUID bossUuid = boss.m_20148_();
        ResourceKey<Level> dimension = boss.m_9236_().m_46472_();
        queueServerWork(12, () -> {
            // The level is found again through the dimension key captured at join time. A boss
            // that changed dimension in the meantime is looked for in the old level, is not found,
            // and is skipped there.
            ServerLevel serverLevel = boss.m_20194_() != null ? boss.m_20194_().m_129880_(dimension) : null;
            if (serverLevel == null) {
                return;
            }

            Entity currentEntity = serverLevel.m_8791_(bossUuid);
            if (!(currentEntity instanceof LivingEntity currentBoss) || !currentBoss.m_6084_()) {
                return;
            }

            if (currentBoss.getPersistentData().m_128471_(MULTIPLAYER_BOSS_SCALED_TAG)) {
                return;
            }

            // Below two counted players nothing changes and the flag stays unset, so the boss can
            // still be scaled if it joins again later with more players.
            int onlinePlayers = currentBoss.m_20194_() != null ? currentBoss.m_20194_().m_7416_() : 0;
            if (onlinePlayers < 2) {
                return;
            }

            AttributeInstance maxHealthAttribute = currentBoss.m_21051_(Attributes.f_22276_);
            if (maxHealthAttribute == null) {
                return;
            }

            // The multiplier is 1.1 per player: 2.2 for two, 3.3 for three. For example, an
            // m_22115_ value of 200 with three players becomes 660 through m_22100_. m_21153_ is
            // then given m_21233_(), so the current health is set from the new attribute value.
            double scaleMultiplier = 1.1D * onlinePlayers;
            double scaledMaxHealth = maxHealthAttribute.m_22115_() * scaleMultiplier;
            maxHealthAttribute.m_22100_(scaledMaxHealth);
            currentBoss.m_21153_(currentBoss.m_21233_());
            // The flag is written only after the attribute change. A missing attribute returns
            // earlier and leaves the boss unflagged.
            currentBoss.getPersistentData().m_128379_(MULTIPLAYER_BOSS_SCALED_TAG, true);
            currentBoss.getPersistentData().m_128347_(MULTIPLAYER_BOSS_HEALTH_SCALE_TAG, scaleMultiplier);
        });
    }

    /** Set while the extra hit of an EXTRA_HIT_BOSS_IDS attacker is being dealt. */
    private boolean dealingExtraHit;

    /**
     * Adjusts each LivingDamageEvent in stages. Boss hits on players get a player-count boost.
     * Player hits on non-players go through target factors, weapon rules, the refine gate and the
     * player-count reduction. Then come the extra hit and the attacker multipliers, for any
     * target. Each stage reads the amount the last one left, unless it restarts from
     * originalDamage, so reordering stages changes results.
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        // The attacker is whatever m_7639_ returns for the source and may be null. Each stage
        // below tests it with instanceof or a null check.
        Entity attackerEntity = event.getSource().m_7639_();
        LivingEntity targetEntity = event.getEntity();

        // With n ≥ 2 counted players, a boss hit on a player is multiplied by 1 + 0.07n. Three
        // players give 1.21, so 20 becomes 24.2.
        if (attackerEntity instanceof LivingEntity attacker && targetEntity instanceof Player) {
            // 注册表 id
            ResourceLocation attackerId = attacker.m_6095_()
                    .m_204041_()
                    .m_205785_()
                    .m_135782_();
            String attackerEntityId = attackerId.toString();

            if (BOSS_IDS.contains(attackerEntityId)) {
                int onlinePlayers = attacker.m_20194_() != null ? attacker.m_20194_().m_7416_() : 0;
                if (onlinePlayers >= 2) {
                    // 额外伤害
                    float damageBoost = 1.0F + 0.07F * onlinePlayers;
                    event.setAmount(event.getAmount() * damageBoost);
                }
            }
        }

        if (attackerEntity instanceof Player player && !(targetEntity instanceof Player)) {
            ResourceLocation targetId =
                    targetEntity.m_6095_().m_204041_().m_205785_().m_135782_();
            String targetEntityId = targetId.toString();

            // originalDamage is the amount as it reached this branch. Every target factor below is
            // computed from it and set outright, not multiplied onto the current amount. A later
            // stage that also starts from originalDamage therefore replaces an earlier one: an
            // agonysoul hit with a non-allowed weapon ends at 0.38 of the original, not 0.25 ×
            // 0.38.
            float originalDamage = event.getAmount();

            if (targetEntity instanceof LivingEntity && "callfromthedepth_:agonysoul".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.25F;
                event.setAmount(reducedDamage);
            }

            if (targetEntity instanceof LivingEntity && "callfromthedepth_:injuredmarbleguard".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.25F;
                event.setAmount(reducedDamage);
            }


            if (targetEntity instanceof LivingEntity && "callfromthedepth_:deepdarkestspwansecondphase".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.4F;
                event.setAmount(reducedDamage);
            }
            if (targetEntity instanceof LivingEntity && "callfromthedepth_:deepdarkestspawn".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.5F;
                event.setAmount(reducedDamage);
            }

            // This factor is 3.0, so the amount triples: 10 becomes 30.
            if (targetEntity instanceof LivingEntity && "alexscaves:luxtructosaurus".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 3.0F;
                event.setAmount(reducedDamage);
            }


            ItemStack weapon = player.m_21205_();
            if (!isAllowedWeapon(weapon)) {
                float reducedDamage = originalDamage * 0.38F;
                event.setAmount(reducedDamage);
            }

            // The handler keeps running after cancelling, so the later stages still act on this
            // event.
            if (isProjectePick(weapon)) {
                event.setAmount(0.0F);
                event.setCanceled(true);
            }


            // For a BOSS_IDS target, an empty or non-allowed main-hand item sets the amount to 0
            // and returns at once. The refine gate, the player-count reduction and every later
            // stage are skipped.
            if (BOSS_IDS.contains(targetEntityId)) {
                ItemStack mainItem = player.m_21205_();
                if (mainItem.m_41619_() || !isAllowedWeapon(mainItem)) {
                    event.setAmount(0.0F);
                    player.m_5661_(Component.m_237113_("请使用拔刀剑!").m_130940_(ChatFormatting.RED), true);
                    return;
                }
            }

            // A one-element array carries the refine value out of the capability lambda, which
            // cannot assign a local. It stays 0 when the item has no blade state. ur_ghast and
            // skrythe are not in BOSS_IDS, so a hit on them with a non-blade item reaches the
            // switch with 0 and always takes the gate branch, where the blade-breaking step finds
            // no state.
            int[] repairCounter = new int[1];
            weapon.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                ISlashBladeState state = (ISlashBladeState) capability;
                repairCounter[0] = state.getRefine();
            });

            // Every case shares one gate. Below its refine threshold, the current amount is
            // quartered and the blade state's damage is set to its maximum and marked broken.
            // m_6469_ hits the player for 1 with a DamageSource of type f_286979_, three effects
            // go through m_7292_ (100, 100 and 180 ticks at amplifiers 2, 2 and 3), and a sound
            // and messages follow. At or above the threshold, the amount restarts from
            // originalDamage minus a case value, floored at 2. For wither at refine 30, 20 gives
            // 13 and 8 gives 2; at refine 29, 20 gives 5.
            switch (targetEntityId) {
                case "minecraft:wither" -> {
                    if (repairCounter[0] < 30) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 7.0F, 2.0F));
                    }
                }

                // Three cases share threshold 65 but subtract 3, 2 and 16 respectively.
                case "twilightforest:hydra" -> {
                    if (repairCounter[0] < 65) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 3.0F, 2.0F));
                    }
                }
                case "twilightforest:snow_queen" -> {
                    if (repairCounter[0] < 65) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 2.0F, 2.0F));
                    }
                }
                case "twilightforest:ur_ghast" -> {
                    if (repairCounter[0] < 65) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 16.0F, 2.0F));
                    }
                }


                // After the floor, results under 85 are multiplied by 5. An original of 40 gives
                // 23 and then 115, and 101 gives 84 and then 420, while 102 gives 85 and stays at
                // 85.
                case "blue_skies:alchemist", "blue_skies:summoner" -> {
                    if (repairCounter[0] < 90) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 17.0F, 2.0F));
                        if (event.getAmount() < 85) {
                            event.setAmount(event.getAmount() * 5.0F);
                        }

                    }
                }
                // Five ids share threshold 35 and subtract 12. An original of 15 gives max(3, 2) =
                // 3.
                case "legendary_monsters:dune_sentinel",
                     "legendary_monsters:ancient_guardian",
                     "legendary_monsters:posessed_paladin",
                     "legendary_monsters:frostbitten_golem",
                     "legendary_monsters:overgrown_colossus" -> {
                    if (repairCounter[0] < 35) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 12.0F, 2.0F));
                    }
                }

                // Threshold 50 for both ids; the original minus 13, floored at 2.
                case "legendary_monsters:shulker_mimic", "legendary_monsters:endersent" -> {
                    if (repairCounter[0] < 50) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 13.0F, 2.0F));
                    }
                }


                // At refine 170 or more, the amount is the original minus 2, floored at 2, then
                // multiplied by 7 if under 30. An original of 20 gives 18 and then 126; 32 gives
                // 30 and stays. This id is also exempt from the later player-count reduction.
                case "legendary_monsters:cloud_golem" -> {
                    if (repairCounter[0] < 170) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 2.0F, 2.0F));
                        if (event.getAmount() < 30) {
                            event.setAmount(event.getAmount() * 7.0F);
                        }
                    }
                }
                // Threshold 175. An original of 100 gives 42, and any original up to 60 ends at
                // the floor of 2.
                case "animatedmobsmod:ender_king" -> {
                    if (repairCounter[0] < 175) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 58.0F, 2.0F));
                    }
                }
                // These cases act only when the tag from m_20240_ holds AgeTicks of at least
                // 1,800,000. A younger dragon, or one whose tag lacks the key, leaves the switch
                // unchanged. Past that age, refine 90 or more gives the original minus 64, floored
                // at 2.
                case "iceandfire:fire_dragon", "iceandfire:ice_dragon", "iceandfire:lightning_dragon" -> {
                    CompoundTag nbt = targetEntity.m_20240_(new CompoundTag());
                    if (nbt.m_128441_("AgeTicks")) {
                        int ageTicks = nbt.m_128451_("AgeTicks");
                        if (ageTicks >= 1_800_000) {
                            if (repairCounter[0] < 90) {
                                event.setAmount(event.getAmount() * 0.25F);
                                ItemStack mainHandItem = player.m_21205_();
                                mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                                    ISlashBladeState state = (ISlashBladeState) capability;
                                    state.setDamage(state.getMaxDamage());
                                    state.setBroken(true);
                                });
                                player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                                player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                                player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                                player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                            } else {
                                event.setAmount(Math.max(originalDamage - 64.0F, 2.0F));
                            }
                        }
                    }
                }
                // Threshold 125; the original minus 19, floored at 2, then multiplied by 7 if
                // under 55. An original of 30 gives 11 and then 77; 80 gives 61 and stays.
                case "blue_skies:starlit_crusher", "blue_skies:arachnarch" -> {
                    if (repairCounter[0] < 125) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 19.0F, 2.0F));
                        if (event.getAmount() < 55) {
                            event.setAmount(event.getAmount() * 7.0F);
                        }
                    }
                }
                // Threshold 165; the original minus 34, floored at 2. The warden multiplier at the
                // end of the handler keys on the attacker, a player here, so it does not touch
                // this case.
                case "minecraft:warden" -> {
                    if (repairCounter[0] < 165) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 34.0F, 2.0F));
                    }
                }
                // The earlier per-target factor feeds the gate branch but not the other one. For
                // deepdarkestspawn with an original of 40, refine under 190 gives 40 × 0.5 = 20
                // and then 5, while refine 190 or more gives max(40 − 72, 2) = 2.
                case "callfromthedepth_:deepdarkestspawn", "callfromthedepth_:deepdarkestspwansecondphase" -> {
                    if (repairCounter[0] < 190) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 72.0F, 2.0F));
                    }
                }


                // Threshold 170. Below it, the earlier 0.25 factor and the quartering combine, so
                // 40 becomes 2.5. At or above it, 100 gives 62.
                case "callfromthedepth_:agonysoul", "callfromthedepth_:injuredmarbleguard" -> {
                    if (repairCounter[0] < 170) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 38.0F, 2.0F));
                    }
                }
                // Threshold 320; the original minus 17, floored at 2, then results under 27 become
                // 3x − 2. An original of 30 gives 13 and then 37, 44 gives 27 and stays, and the
                // floor value 2 becomes 4.
                case "minecraft:ender_dragon" -> {
                    if (repairCounter[0] < 320) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 17.0F, 2.0F));
                        if (event.getAmount() < 27) {
                            event.setAmount(event.getAmount() * 3.0F - 2.0F);
                        }
                    }
                }
                // Same threshold as the ender_dragon case, but only 2 is subtracted and nothing is
                // multiplied afterwards.
                case "corundumguardian:corundum_guardian" -> {
                    if (repairCounter[0] < 320) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 2.0F, 2.0F));
                    }
                }
                // Threshold 999, and this gate sends one message instead of the usual two. Above
                // it, the amount is 0.32 of the original, doubled if under 1700 and capped at
                // 30000. An original of 1000 gives 320 and then 640, 5000 gives 1600 and then
                // 3200, and 100000 gives 32000 and then 30000.
                case "monsterexpansion:skrythe" -> {
                    if (repairCounter[0] < 999) {
                        event.setAmount(event.getAmount() * 0.25F);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(capability -> {
                            ISlashBladeState state = (ISlashBladeState) capability;
                            state.setDamage(state.getMaxDamage());
                            state.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("需将刀剑打磨至最一流，才有挑战它的资格！").m_130940_(ChatFormatting.RED), true);
                    } else {
                        event.setAmount(originalDamage * 0.32F);
                        if (event.getAmount() < 1700) {
                            event.setAmount(event.getAmount() * 2.0F);
                        }
                        if (event.getAmount() > 30000) {
                            event.setAmount(30000);
                        }
                    }
                }
            }

            if (BOSS_IDS.contains(targetEntityId)) {
                if (!"legendary_monsters:cloud_golem".equals(targetEntityId)
                        && !"twilightforest:naga".equals(targetEntityId)) {
                    int onlinePlayers = player.m_20194_() != null ? player.m_20194_().m_7416_() : 0;
                    if (onlinePlayers >= 2) {
                        // Player damage against bosses shrinks as more players are online; cloud
                        // golem and naga are exempt. Example: 4 players gives 1 − 0.2 = 0.8×. The
                        // factor is clamped at 0, which it reaches at 20 or more players. It comes
                        // after the refine gate, so it also scales the gate's result.
                        float reductionFactor = Math.max(0.0F, 1.0F - 0.05F * onlinePlayers);
                        event.setAmount(event.getAmount() * reductionFactor);
                    }
                }
            }
        }

        // The extra hit is dealt through a separate hurt call with the same source. The hurt
        // cooldown this hit has just set would refuse it, so it is cleared first. That call fires
        // this handler again for the new damage, which deals no further extra hit.
        if (attackerEntity != null && !dealingExtraHit && EXTRA_HIT_BOSS_IDS.contains(attackerEntity.m_6095_().m_204041_().m_205785_().m_135782_().toString())) {
            // The extra amount is 17% of the amount adjusted so far, taken before the attacker
            // multipliers below. With one player counted, a dragon hit of 10 on a player produces
            // a 1.7 hit, and that hit's own pass through this handler applies ×2.5 again. This
            // event itself ends at 25.
            float additionalDamage = event.getAmount() * 0.17F;
            dealingExtraHit = true;
            try {
                targetEntity.f_19802_ = 0;
                targetEntity.m_6469_(event.getSource(), additionalDamage);
            } finally {
                dealingExtraHit = false;
            }
        }

        // These multipliers run last and apply to any target, the extra-hit pass included. A
        // warden hit of 20 on a player with two players counted becomes 20 × 1.14 = 22.8, then
        // 10.26.
        if (attackerEntity != null && warden.contains(attackerEntity.m_6095_().m_204041_().m_205785_().m_135782_().toString())) {
            float newDamage = event.getAmount() * 0.45F;
            event.setAmount(newDamage);
        }

        if (attackerEntity != null && arachnarch.contains(attackerEntity.m_6095_().m_204041_().m_205785_().m_135782_().toString())) {
            float newDamage = event.getAmount() * 0.55F;
            event.setAmount(newDamage);
        }

        if (attackerEntity != null && dragon.contains(attackerEntity.m_6095_().m_204041_().m_205785_().m_135782_().toString())) {
            float newDamage = event.getAmount() * 2.5F;
            event.setAmount(newDamage);
        }
    }

    /**
     * Sends the hint only for a skrythe death whose source's m_7639_ entity is a ServerPlayer. Any
     * other killer, or a source with no entity, gets nothing.
     */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        String entityId = entity.m_6095_().m_204041_().m_205785_().m_135782_().toString();
        if (!"monsterexpansion:skrythe".equals(entityId)) {
            return;
        }
        Entity attacker = event.getSource().m_7639_();
        if (attacker instanceof ServerPlayer player) {
            player.m_213846_(Component.m_237113_("在某个云筑的神圣建筑内有一个沉睡的残魂，如果你觉得自己够强，那就去试试看吧，祝你好运！").m_130940_(ChatFormatting.AQUA));
        }
    }

    /**
     * Pending delayed work; each entry pairs a Runnable with its remaining tick count. The
     * concurrent queue accepts additions while tick runs. Work queued by an action is not in that
     * tick's actions list and starts counting down on the next tick.
     */
    private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

    /**
     * Queues only when called from a thread in the server thread group. From any other thread the
     * action is dropped without running. tick is the delay in server ticks.
     */
    public static void queueServerWork(int tick, Runnable action) {
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER)
            workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
    }

    /**
     * Acts only in the END phase, so each entry loses exactly one per server tick. Due entries are
     * collected during the scan, run after it, and then removed with removeAll.
     */
    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
            // Each counter drops by one per server tick. An entry runs on the tick where its
            // counter reaches 0 or below, so a delay of 12 runs 12 ticks after queuing and a
            // delay of 0 at the next tick.
            workQueue.forEach(work -> {
                work.setValue(work.getValue() - 1);
                if (work.getValue() <= 0) actions.add(work);
            });
            actions.forEach(e -> e.getKey().run());
            workQueue.removeAll(actions);
        }
    }

    /**
     * Looks up the item's registry id and tests whether the set holds it. An empty stack's item is
     * looked up like any other.
     */
    private boolean isAllowedWeapon(ItemStack itemStack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return ALLOWED_WEAPONS.contains(itemId);
    }

    private boolean isProjectePick(ItemStack itemStack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return PROJECTE_PICKS.contains(itemId);
    }

    /**
     * Finds where the mirage spawns. The first pass takes the first pool piece whose element
     * description contains legendary_monsters:cloudy_temple but not cloudy_temple_, which skips
     * every template whose name goes on after an underscore. It maps CLOUDY_TEMPLE_GOLEM_BLOCK_POS
     * through that piece. If none matches, each pool piece is treated as the start piece, and the
     * candidate with the smallest m_123331_ value from the clicked block wins, with earlier pieces
     * winning ties.
     */
    private static BlockPos resolveCloudyTempleSpawnPos(StructureStart structureStart, BlockPos clickedPos) {
        PoolElementStructurePiece startPiece = null;
        for (StructurePiece piece : structureStart.m_73602_()) {
            if (!(piece instanceof PoolElementStructurePiece poolPiece)) {
                continue;
            }
            String elementDescription = poolPiece.m_209918_().toString();
            if (elementDescription.contains("legendary_monsters:cloudy_temple")
                    && !elementDescription.contains("cloudy_temple_")) {
                startPiece = poolPiece;
                break;
            }
        }

        if (startPiece != null) {
            return transformCloudyTempleLocalPos(
                    startPiece.m_72646_(),
                    startPiece.m_6830_(),
                    CLOUDY_TEMPLE_GOLEM_BLOCK_POS)
                    .m_121955_(CLOUDY_TEMPLE_MIRAGE_SPAWN_OFFSET);
        }

        BlockPos bestPos = null;
        double bestDistance = Double.MAX_VALUE;
        for (StructurePiece piece : structureStart.m_73602_()) {
            if (!(piece instanceof PoolElementStructurePiece poolPiece)) {
                continue;
            }
            BlockPos candidate = transformCloudyTempleLocalPos(
                    poolPiece.m_72646_(),
                    poolPiece.m_6830_(),
                    CLOUDY_TEMPLE_GOLEM_BLOCK_POS)
                    .m_121955_(CLOUDY_TEMPLE_MIRAGE_SPAWN_OFFSET);
            double distance = candidate.m_123331_(clickedPos);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestPos = candidate;
            }
        }
        return bestPos;
    }

    // Maps a template-local position to world space for the piece's rotation around its origin.
    private static BlockPos transformCloudyTempleLocalPos(BlockPos origin, Rotation rotation, BlockPos localPos) {
        int x = localPos.m_123341_();
        int y = localPos.m_123342_();
        int z = localPos.m_123343_();
        // For the golem block (6, 9, 13), CLOCKWISE_90 passes (13, 9, 20) to m_7918_,
        // COUNTERCLOCKWISE_90 passes (13, 9, 6) and CLOCKWISE_180 passes (20, 9, 13). The default,
        // reached by NONE, passes (6, 9, 13). The vertical coordinate is never changed.
        return switch (rotation) {
            case CLOCKWISE_90 -> origin.m_7918_(z, y, CLOUDY_TEMPLE_TEMPLATE_SIZE_X - 1 - x);
            case COUNTERCLOCKWISE_90 -> origin.m_7918_(CLOUDY_TEMPLE_TEMPLATE_SIZE_Z - 1 - z, y, x);
            case CLOCKWISE_180 -> origin.m_7918_(
                    CLOUDY_TEMPLE_TEMPLATE_SIZE_X - 1 - x,
                    y,
                    CLOUDY_TEMPLE_TEMPLATE_SIZE_Z - 1 - z);
            default -> origin.m_7918_(x, y, z);
        };
    }

    /**
     * Builds an AABB from the structure's block box, adding 1.0 to the second corner because block
     * box bounds are inclusive block coordinates. It then looks for any living entity that passes
     * m_6084_ and whose type is exactly STEntityRegistry.IMMORTAL_KINGS_MIRAGE, compared by
     * reference.
     */
    private static boolean hasImmortalKingsMirageInStructure(ServerLevel level, StructureStart structureStart) {
        BoundingBox box = structureStart.m_73601_();
        AABB area = new AABB(
                box.m_162395_(),
                box.m_162396_(),
                box.m_162398_(),
                box.m_162399_() + 1.0D,
                box.m_162400_() + 1.0D,
                box.m_162401_() + 1.0D);
        return !level.m_6443_(
                LivingEntity.class,
                area,
                entity -> entity.m_6084_() && entity.m_6095_() == STEntityRegistry.IMMORTAL_KINGS_MIRAGE).isEmpty();
    }

}
