package cn.renralia.sstmod;

import cn.renralia.sstmod.client.SlashBladeIItemDecorator;
import cn.renralia.sstmod.commands.KillCountCommand;
import cn.renralia.sstmod.commands.ProudSoulCountCommand;
import cn.renralia.sstmod.commands.SstCommand;
import cn.renralia.sstmod.enitity.STEntityRegistry;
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
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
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

/**
 * Mod entry point. The constructor wires registries and event handlers. The static handlers below
 * rescale combat damage by target id, held weapon and blade refine count.
 */
@Mod("sstmod")
@Mod.EventBusSubscriber(modid = Sstmod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class Sstmod {
    public static final String MODID = "sstmod";

    /**
     * Targets in this set take 0 damage from a player unless the main hand holds an item from
     * ALLOWED_WEAPONS. An empty hand also counts as not allowed.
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
            "animatedmobsmod:ender_king"

    ));

    /**
     * Attackers whose type string is in this set deal an extra hit of 17% of the final amount. The
     * lookup is by exact string, so an entry only matches if it equals the attacker's type
     * toString().
     */
    private static final Set<String> hBOSS = new HashSet<>(Set.of(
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
     * This and the next two single-entry sets are compared against the attacker's type string, not
     * the target's id.
     */
    private static final Set<String> warden = new HashSet<>(Set.of("minecraft:warden"));
    private static final Set<String> arachnarch = new HashSet<>(Set.of("blue_skies:arachnarch"));
    private static final Set<String> dragon = new HashSet<>(Set.of("minecraft:ender_dragon"));

    /**
     * Only these item ids count as an allowed blade. Any other item, including an empty hand, is
     * treated as not allowed.
     */
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );

    private static final Set<ResourceLocation> projecte = Set.of(
            new ResourceLocation("projecte", "dm_pick"),
            new ResourceLocation("projecte", "rm_pick")
    );

    /**
     * Each entry is an action and its remaining tick count. The queue is concurrent so adding work
     * while the tick handler iterates does not throw.
     */
    private static final Collection<AbstractMap.SimpleEntry<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

    /**
     * Both version predicates accept any string, so a client and server with different protocol
     * versions still connect.
     */
    public static SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, "main"),
            () -> "1.0", s -> true, s -> true);
    /**
     * Ids are handed out in registration order. Both sides must register the same messages in the
     * same order, or ids will point at different types.
     */
    private static int messageID = 0;

    public static <T> void addNetworkMessage(Class<T> messageType, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                                             BiConsumer<T, Supplier<NetworkEvent.Context>> messageConsumer) {
        // Uses the current id and then advances it, so the first message gets 0.
        INSTANCE.registerMessage(messageID, messageType, encoder, decoder, messageConsumer);
        messageID++;
    }

    /**
     * The enchantment register is attached to the mod bus before anything else registers. Deferred
     * registers must be attached during construction, before the registry events fire.
     */
    public Sstmod() {
        MoonBorrowingEnchantment.ENCHANTMENTS.register(FMLJavaModLoadingContext.get().getModEventBus());
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Registers this instance so the non-static @SubscribeEvent methods below (login, damage,
        // tick) receive game-bus events.
        MinecraftForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(new WoshiEffectHandler());
        // Passing a Class registers only its static @SubscribeEvent methods. Passing an instance
        // registers only its instance methods.
        MinecraftForge.EVENT_BUS.register(AntiModifyHandler.class);

        MinecraftForge.EVENT_BUS.register(DamageTracker.class);
        MinecraftForge.EVENT_BUS.register(DifficultyLock.class);

        MinecraftForge.EVENT_BUS.register(CommandDisabler.class);
        MinecraftForge.EVENT_BUS.register(WitherBlockBreakHandler.class);
        MinecraftForge.EVENT_BUS.register(DimensionTeleportHandler.class);
        MinecraftForge.EVENT_BUS.register(SpecialMoveHandler.class);
        MinecraftForge.EVENT_BUS.register(ZombieVillagerCureHandler.class);

        modEventBus.addListener(STEntityRegistry :: registerEvent);
        MinecraftForge.EVENT_BUS.addListener(TargetSelector::onInputChange);
        STEntityRegistry.register(modEventBus);
        ComboStateRegistry.COMBO_STATE.register(modEventBus);
        STSARegister.SLASH_ARTS.register(modEventBus);

        // Called during construction, so it runs before any world loads.
        SpecialMoveHandler.getInstance().register();

        SpecialEffectsRegistry.REGISTRY_KEY.register(modEventBus);

        SoundAbout.REGISTRY.register(modEventBus);
    }

    @SubscribeEvent
    public static void onCommandRegister(RegisterCommandsEvent event) {
        SstCommand.register(event.getDispatcher());
        KillCountCommand.register(event.getDispatcher());
        ProudSoulCountCommand.register(event.getDispatcher());
    }

    public static ResourceLocation prefix(String none) {
        return new ResourceLocation(MODID, none);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }

    /**
     * Sets the per-player flag and syncs it. The login notice is then shown only once per player,
     * as long as the capability data persists.
     */
    private static void markfirst(ServerPlayer player) {
        player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            Sst.PlayerVariables vars = (Sst.PlayerVariables)cap;

            vars.first = true;
            vars.syncPlayerVariables(player);
        });
    }

    /**
     * Returns false when the capability is absent, so such players see the notice on every login.
     */
    private static boolean hasFirstMark(ServerPlayer player) {
        return player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null).map(variables ->
                ((Sst.PlayerVariables)variables).first).orElse(false);
    }

    /**
     * LOWEST priority makes this run after other login handlers, so the capability data is already
     * attached and loaded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onClientJoinWorld(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer) {
            ServerPlayer player = (ServerPlayer) event.getEntity();

            if (!hasFirstMark(player)) {
                player.m_213846_(Component.m_237119_()
                        .m_7220_(Component.m_237113_(" 『刀剑异闻录』 ").m_130940_(ChatFormatting.LIGHT_PURPLE))
                        .m_7220_(Component.m_237113_("是免费发布分享的。").m_130940_(ChatFormatting.AQUA))
                        .m_130946_("\n")
                        .m_7220_(Component.m_237113_("请不要相信任何整合包付费下载渠道！").m_130940_(ChatFormatting.RED))
                        .m_130946_("\n")
                        .m_7220_(Component.m_237113_("若您是从付费渠道获取的咱包，可以通过").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" ESC菜单 ").m_130940_(ChatFormatting.GOLD))
                        .m_7220_(Component.m_237113_("前往社区，").m_130940_(ChatFormatting.WHITE))
                        .m_130946_("\n")
                        .m_7220_(Component.m_237113_("并附上").m_130940_(ChatFormatting.WHITE))
                        .m_7220_(Component.m_237113_(" 来源地址和相关证据 ").m_130940_(ChatFormatting.RED))
                        .m_7220_(Component.m_237113_("反馈详情。").m_130940_(ChatFormatting.WHITE))
                        .m_130946_("\n")
                        .m_130946_("\n")
                        .m_7220_(Component.m_237113_("树欲静而风不止，木秀于林，风必摧之").m_130944_(new ChatFormatting[]{ChatFormatting.GREEN, ChatFormatting.UNDERLINE}))
                );
                markfirst(player);
            }
            // The first check decides who gets the notice. isCompatibleWith(21) already holds for
            // 22 and 23, so the notice covers every runtime from 21 up.
            if (player.f_8924_.m_7779_(player.m_36316_())
                    && (JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_21)
                    || JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_22)
                    || JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_23))){
                player.m_213846_(Component.m_237119_()
                        .m_7220_(Component.m_237113_("您正在使用 Java " + JavaVersion.current().toString()
                                + ", 这将带来严重的性能问题。").m_130940_(ChatFormatting.RED))
                        .m_130946_("\n")
                        .m_7220_(Component.m_237113_("建议您使用 Java 17。").m_130940_(ChatFormatting.AQUA))
                );
            }
        }
    }

    /**
     * Rescales damage at the last damage stage, after armor. Most scaling is computed from
     * originalDamage, so a later step replaces an earlier one instead of stacking. For example,
     * the 0.25 target factor is overwritten by the 0.38 off-weapon factor. The exceptions are the
     * failure branches in the switch, which multiply the amount already set.
     */
    @SubscribeEvent
    public void onLivingDamage(LivingDamageEvent event) {
        Entity attackerEntity = event.getSource().m_7639_();
        LivingEntity targetEntity = event.getEntity();
        // Target and weapon scaling applies only when a player hits a non-player. The
        // attacker-based scaling after this block applies to every target, players included.
        if (attackerEntity instanceof Player player && !(targetEntity instanceof Player)) {
            // The target's registry id as "namespace:path", used for every id comparison below.
            String targetEntityId = targetEntity.m_6095_().m_204041_().m_205785_().m_135782_().toString();

            float originalDamage = event.getAmount();

            // The id checks at 273 to 291 all start from originalDamage. If a target matched more
            // than one, only the last match would count.
            if (targetEntity instanceof LivingEntity && "callfromthedepth_:agonysoul".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.25f;
                event.setAmount(reducedDamage);
            }
            if (targetEntity instanceof LivingEntity && "callfromthedepth_:injuredmarbleguard".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.25f;
                event.setAmount(reducedDamage);
            }
            if (targetEntity instanceof LivingEntity && "callfromthedepth_:deepdarkestspwansecondphase".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.4f;
                event.setAmount(reducedDamage);
            }
            if (targetEntity instanceof LivingEntity && "callfromthedepth_:deepdarkestspawn".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 0.5f;
                event.setAmount(reducedDamage);
            }
            if (targetEntity instanceof LivingEntity && "alexscaves:luxtructosaurus".equals(targetEntityId)) {
                float reducedDamage = originalDamage * 3.0f;
                event.setAmount(reducedDamage);
            }
            ItemStack weapon = player.m_21205_();
            // Example: 20 damage from a non-allowed item becomes 7.6. This replaces any id-based
            // factor set above.
            if (!isAllowedWeapon(weapon)) {
                float reducedDamage = originalDamage * 0.38f;
                event.setAmount(reducedDamage);
            }
            // Cancelling makes the hit deal nothing. Later setAmount calls still run, but they do
            // not undo the cancel.
            if (isProjectePick(weapon)) {
                event.setAmount(0f);
                event.setCanceled(true);
            }
            // Listed bosses hit by anything other than an allowed blade take 0 damage. The early
            // return skips the refine checks and all attacker-based scaling below. Ids in the
            // switch but not in this set, such as the ghast case, can still reach the switch with
            // any weapon.
            if (BOSS_IDS.contains(targetEntityId) && (weapon.m_41619_() || !isAllowedWeapon(weapon))) {
                event.setAmount(0);
                player.m_5661_(Component.m_237113_("请使用拔刀剑!").m_130940_(ChatFormatting.RED), true);
                return;
            }

            // A one-element array because a lambda can only write to an effectively final holder.
            // It stays 0 when the held item has no blade capability, so such items always fall
            // into the failure branch.
            int[] repairCounter = new int[1];
            weapon.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState ->
                    repairCounter[0] = bladeState.getRefine()
            );
            // Each case compares the refine count with a per-boss minimum. Below the minimum, the
            // current amount is quartered, the held blade is set to max damage and marked broken,
            // and the player takes 1 extra damage, three effects, a sound and two messages.
            // Otherwise the hit is originalDamage minus a flat amount, floored at 2.
            switch (targetEntityId) {
                case "minecraft:wither": {
                    if (repairCounter[0] < 30) {
                        // This multiplies the amount already set, so it stacks with the 0.38 or
                        // per-id factor above. Example: 20 becomes 5, not 20 times 0.25 from
                        // original.
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        // The main hand is read again. It is the same stack as weapon, so the
                        // blade that just struck is the one that breaks.
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        // Example: original 10 gives max(3, 2) = 3. Original 8 gives the floor of
                        // 2.
                        event.setAmount(Math.max(originalDamage - 7f, 2f));
                    }
                    break;
                }
                case "twilightforest:hydra": {
                    if (repairCounter[0] < 65) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 4f, 2f));
                    }
                    break;
                }
                case "twilightforest:snow_queen": {
                    if (repairCounter[0] < 65) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 2f, 2f));
                    }
                    break;
                }
                case "twilightforest:ur_ghast": {
                    if (repairCounter[0] < 65) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 16f, 2f));
                    }
                    break;
                }
                case "blue_skies:alchemist":
                case "blue_skies:summoner": {
                    if (repairCounter[0] < 90) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        // Two steps. First take 17 off with a floor of 2, then multiply by 5 if
                        // the result is below 85. Example: original 50 gives 33, then 165.
                        // Original 120 gives 103, left as is. Results near the 85 threshold jump:
                        // 84 becomes 420, while 85 stays 85.
                        event.setAmount(Math.max(originalDamage - 17f, 2f));
                        if (event.getAmount() < 85f) {
                            float cnmwl = event.getAmount() * 5f;
                            event.setAmount(cnmwl);
                        }

                    }
                    break;
                }
                case "legendary_monsters:dune_sentinel":
                case "legendary_monsters:ancient_guardian":
                case "legendary_monsters:posessed_paladin":
                case "legendary_monsters:frostbitten_golem":
                case "legendary_monsters:overgrown_colossus": {
                    if (repairCounter[0] < 35) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 12f, 2f));
                    }
                    break;
                }
                case "legendary_monsters:shulker_mimic":
                case "legendary_monsters:endersent": {
                    if (repairCounter[0] < 50) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 13f, 2f));
                    }
                    break;
                }
                case "legendary_monsters:cloud_golem": {
                    if (repairCounter[0] < 125) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 2f, 2f));
                    }
                    break;
                }
                case "animatedmobsmod:ender_king": {
                    if (repairCounter[0] < 175) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 58f, 2f));
                    }
                    break;
                }
                case "iceandfire:fire_dragon":
                case "iceandfire:ice_dragon":
                case "iceandfire:lightning_dragon": {
                    // Reads the dragon's saved data each hit. Dragons without AgeTicks, or younger
                    // than 1800000 ticks, get no refine check and no flat reduction. The amount
                    // set earlier in the method stands.
                    CompoundTag nbt = targetEntity.m_20240_(new CompoundTag());
                    if (nbt.m_128441_("AgeTicks")) {
                        int ageTicks = nbt.m_128451_("AgeTicks");
                        if (ageTicks >= 1800000) {
                            if (repairCounter[0] < 90) {
                                Float Amount = (float) (event.getAmount() * 0.25);
                                event.setAmount(Amount);
                                ItemStack mainHandItem = player.m_21205_();
                                mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                                    bladeState.setDamage(bladeState.getMaxDamage());
                                    bladeState.setBroken(true);
                                });
                                player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                                player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                                player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                                player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                                player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                            } else {
                                event.setAmount(Math.max(originalDamage - 64f, 2f));
                            }
                        }
                    }
                    break;
                }
                case "blue_skies:starlit_crusher":
                case "blue_skies:arachnarch": {
                    if (repairCounter[0] < 125) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        // Example: original 40 gives 21, which is below 55, so 147.
                        event.setAmount(Math.max(originalDamage - 19f, 2f));
                        if (event.getAmount() < 55f) {
                            float cnmwl = event.getAmount() * 7f;
                            event.setAmount(cnmwl);
                        }
                    }
                    break;
                }
                case "minecraft:warden": {
                    if (repairCounter[0] < 165) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 34f, 2f));
                    }
                    break;
                }
                case "callfromthedepth_:deepdarkestspawn":
                case "callfromthedepth_:deepdarkestspwansecondphase": {
                    if (repairCounter[0] < 190) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 72f, 2f));
                    }
                    break;
                }
                case "callfromthedepth_:agonysoul":
                case "callfromthedepth_:injuredmarbleguard": {
                    if (repairCounter[0] < 170) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 38f, 2f));
                    }
                    break;
                }
                case "minecraft:ender_dragon": {
                    if (repairCounter[0] < 320) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        // Example: original 30 gives 13, which is below 27, so 13 * 3 - 2 = 37.
                        // The result is at least 4, since the floor is 2.
                        event.setAmount(Math.max(originalDamage - 17f, 2f));
                        if (event.getAmount() < 27f) {
                            float cnmwl = event.getAmount() * 3f - 2f;
                            event.setAmount(cnmwl);
                        }
                    }
                    break;
                }
                case "corundumguardian:corundum_guardian": {
                    if (repairCounter[0] < 320) {
                        Float Amount = (float) (event.getAmount() * 0.25);
                        event.setAmount(Amount);
                        ItemStack mainHandItem = player.m_21205_();
                        mainHandItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(bladeState -> {
                            bladeState.setDamage(bladeState.getMaxDamage());
                            bladeState.setBroken(true);
                        });
                        player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 180, 3));
                        player.m_6330_(SoundEvents.f_11669_, SoundSource.PLAYERS, 1.0F, 2.0F);
                        player.m_5661_(Component.m_237113_("你的刀还不够锋利，下次再来吧!").m_130940_(ChatFormatting.RED), true);
                        player.m_213846_(Component.m_237113_("请前往任务书查看最低段数需求！").m_130940_(ChatFormatting.RED));
                    } else {
                        event.setAmount(Math.max(originalDamage - 2f, 2f));
                    }
                    break;
                }
            }
        }
        // The attacker checks below run for every damage event with a non-null causing entity,
        // including hits on players. They use the amount after all scaling above.
        if (attackerEntity != null) {
            if (hBOSS.contains(attackerEntity.m_6095_().toString())) {
                // Dealt as a separate hurt call with the same source, not added to this event.
                // Example: a final amount of 20 adds a 3.4 hit, which can itself raise another
                // damage event.
                float additionalDamage = event.getAmount() * 0.17f;
                targetEntity.m_6469_(event.getSource(), additionalDamage);
            }
        }
        if (attackerEntity != null) {
            if (warden.contains(attackerEntity.m_6095_().toString())) {
                // This and the next two blocks each multiply the current amount, so they would
                // compound if one attacker matched several sets.
                float newDamage = event.getAmount() * 0.45f;
                event.setAmount(newDamage);
            }
        }
        if (attackerEntity != null) {
            if (arachnarch.contains(attackerEntity.m_6095_().toString())) {
                float newDamage = event.getAmount() * 0.55f;
                event.setAmount(newDamage);
            }
        }
        if (attackerEntity != null) {
            if (dragon.contains(attackerEntity.m_6095_().toString())) {
                float newDamage = event.getAmount() * 2.5f;
                event.setAmount(newDamage);
            }
        }
    }

    /**
     * Only server-thread calls enqueue work. Calls from any other thread are dropped silently.
     */
    @SuppressWarnings("unused")
    public static void queueServerWork(int tick, Runnable action) {
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER)
            workQueue.add(new AbstractMap.SimpleEntry<>(action, tick));
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        // Counting happens once per server tick, at the END phase. A delay of 1 runs at the end of
        // the next server tick. The counter must hit exactly 0, so a delay of 0 or less is
        // decremented past 0 and never runs.
        if (event.phase == TickEvent.Phase.END) {
            // Due actions are collected first and run after the scan, so an action that queues
            // more work does not alter the scan in progress.
            List<AbstractMap.SimpleEntry<Runnable, Integer>> actions = new ArrayList<>();
            workQueue.forEach(work -> {
                work.setValue(work.getValue() - 1);
                if (work.getValue() == 0) {
                    actions.add(work);
                }
            });
            actions.forEach(e -> e.getKey().run());
            // Removes only the entries that just ran. Work queued by those actions stays for later
            // ticks.
            workQueue.removeAll(actions);
        }
    }

    /**
     * Looks up the registry id of the stack's item. An empty stack is checked the same way and is
     * not in the allowed set.
     */
    private boolean isAllowedWeapon(ItemStack itemStack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return ALLOWED_WEAPONS.contains(itemId);
    }
    private boolean isProjectePick(ItemStack itemStack) {
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        return projecte.contains(itemId);
    }

    /**
     * Client-only mod-bus subscriber, so the decorator class is never loaded on a dedicated
     * server.
     */
    @Mod.EventBusSubscriber(value = {Dist.CLIENT}, modid = Sstmod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ClientEvents {
        @SubscribeEvent
        public static void registerItemDecoration(RegisterItemDecorationsEvent event) {
            event.register(SBItems.slashblade, new SlashBladeIItemDecorator());
        }
    }

    public static class SoundAbout {
        /**
         * Must be attached to the mod bus, as in the constructor, or SAKURA never registers.
         */
        public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, Sstmod.MODID);

        public static final RegistryObject<SoundEvent> SAKURA = REGISTRY.register(
                "sakura",
                () -> SoundEvent.m_262824_(new ResourceLocation(Sstmod.MODID ,"sakura"))
        );
    }
}
