/*
 * Drives the game-bus handlers by posting on a launched integrated server the events the host or
 * SlashBlade would fire, then checking world and player state. post, spawn, join, leave and strike
 * all do their work on the server thread through server.call or server.run. strike puts the target
 * back to 1000 health with no hurt cooldown, so each result is the health lost to that one hit.
 * Tests join their own named players and end them with leave, which empties the inventory before
 * logout, and spawned mobs are removed at the end of the tests that spawn them.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

/** JOBS.md D1-D10, D14: the game-bus handlers, driven as the host and SlashBlade fire them. */
class GameBusHandlersTest {
    private static final IntegratedServer server = IntegratedServer.launch();
    /**
     * Action-bar lines counted to detect a rage hit and the start of Woshi.
     */
    private static final String RAGE = "你对目标实体造成了一次『怒伤』", WOSHI = "『我势』产生，周围生物对你感到了恐惧！";

    /**
     * The level that spawn and the other helpers create entities in.
     */
    private static final ServerLevel level = server.m_129783_();

    private static boolean post(Event event) {
        // Returns what EVENT_BUS.post returns: true when a handler canceled the event.
        return server.call(() -> MinecraftForge.EVENT_BUS.post(event));
    }

    private static long count(List<Component> messages, String text) {
        // Counts exact matches only, so a line repeated twice counts twice.
        return messages.stream().filter(m -> m.getString().equals(text)).count();
    }

    /** A mob of this kind in the overworld at x, with health to spare (strike heals it). */
    private static LivingEntity spawn(EntityType<?> type, double x) {
        return server.call(() -> {
            LivingEntity mob = (LivingEntity) type.m_20615_(level);
            // Max health 1000 lets strike reset health to 1000 before each hit; only x varies, so
            // distances in the Woshi test lie along one axis.
            mob.m_21051_(Attributes.f_22276_).m_22100_(1000);
            mob.m_6034_(x, 0, 0);
            level.m_7967_(mob);
            return mob;
        });
    }

    private static ServerPlayer join(String name, ItemStack held) {
        ServerPlayer p = server.joinPlayer(name);
        // The stack is set after joining, on the server thread.
        server.run(() -> p.m_21008_(InteractionHand.MAIN_HAND, held));
        return p;
    }

    private static void leave(ServerPlayer p) {
        // Empties the inventory, then logs the player out.
        server.run(() -> p.m_150109_().m_6211_());
        server.logout(p);
    }

    /** The player's melee hit on the healed target, its hurt cooldown over; the health it took. */
    private static float strike(ServerPlayer p, LivingEntity target, float amount) {
        return server.call(() -> {
            // Zero cooldown and full 1000 health make the return exactly this hit's damage: 2 for
            // a plain hit, and 8.4 or 16 for a rage hit in the rage test.
            target.f_19802_ = 0;
            target.m_21153_(1000);
            target.m_6469_(p.m_269291_().m_269075_(p), amount);
            return 1000 - target.m_21223_();
        });
    }

    @Test
    void queuedWorkRunsAtTheTickEndItsCountReachesZero() {
        AtomicInteger four = new AtomicInteger(), zero = new AtomicInteger(), offThread = new AtomicInteger();
        server.run(() -> {
            // Queued on the server thread; the same call made off it below never runs.
            Sstmod.queueServerWork(4, four::incrementAndGet);
            Sstmod.queueServerWork(0, zero::incrementAndGet);
        });
        Sstmod.queueServerWork(0, offThread::incrementAndGet);
        // Work queued with 0 runs at the end of the first tick.
        server.tick(1);
        assertEquals(1, zero.get());
        // Work queued with 4 has not run after three ticks, runs at the end of the fourth, and
        // does not run again.
        server.tick(2);
        assertEquals(0, four.get());
        server.tick(1);
        assertEquals(1, four.get());
        server.tick(5);
        assertEquals(1, four.get());
        assertEquals(1, zero.get());
        assertEquals(0, offThread.get());
    }

    @Test
    void bladeCombosRageOnTheSeventhHitForcedAfterSevenMisses() {
        LivingEntity zombie = spawn(EntityType.f_20501_, 30);
        ServerPlayer iron = join("TrackerIron", new ItemStack(Items.f_42383_));
        // Fifty-six non-blade hits, eight combos of seven, bring no rage.
        for (int i = 0; i < 56; i++) strike(iron, zombie, 2);
        assertEquals(0, count(iron.actionBar, RAGE));
        leave(iron);
        for (int trial = 0; trial < 15; trial++) {
            ServerPlayer p = join("Tracker" + trial, new ItemStack(SBItems.slashblade));
            // Trial 0 drops to 3 health; its rage hit deals 16 instead of 8.4.
            boolean weak = trial == 0;
            if (weak) server.run(() -> p.m_21153_(3));
            int hits = 0;
            // Strikes until the first rage line appears or 56 hits have passed.
            while (count(p.actionBar, RAGE) == 0 && hits < 56) {
                float dealt = strike(p, zombie, 2);
                hits++;
                // Each hit deals 2 until the rage line appears; the hit that brings it deals 8.4,
                // or 16 for the weak player.
                assertEquals(count(p.actionBar, RAGE) == 0 ? 2 : weak ? 16 : 8.4F, dealt, 1e-3F, "hit " + hits);
            }
            // The rage hit's number is a multiple of 7, and it arrives within 56 hits.
            assertEquals(0, hits % 7, "rage on hit " + hits);
            assertEquals(1, count(p.actionBar, RAGE), "no rage in 8 combos");
            // Fifty-six more hits each deal 2 with no second rage.
            for (int i = 0; i < 56; i++) assertEquals(2, strike(p, zombie, 2), 1e-3F);
            assertEquals(1, count(p.actionBar, RAGE), "rage within the 7000 ms pause");
            leave(p);
        }
        server.run(zombie::m_146870_);
    }

    @Test
    void onlyPlayersWolvesSheepVillagersAndDragonsChangeDimension() {
        LivingEntity zombie = spawn(EntityType.f_20501_, 0);
        // The zombie's travel is canceled and the zombie is no longer in the level.
        assertTrue(post(new EntityTravelToDimensionEvent(zombie)));
        assertFalse(level.getAllEntities().contains(zombie));
        for (EntityType<?> type : new EntityType<?>[]{EntityType.f_20499_, EntityType.f_20520_, EntityType.f_20492_, EntityType.modMob("iceandfire:fire_dragon")}) {
            LivingEntity mob = spawn(type, 0);
            // For these four types the event is not canceled and m_6084_ still holds; the same
            // goes for the player.
            assertFalse(post(new EntityTravelToDimensionEvent(mob)), type::toString);
            assertTrue(mob.m_6084_());
            server.run(mob::m_146870_);
        }
        assertFalse(post(new EntityTravelToDimensionEvent(server.player())));
    }

    @Test
    void bannedItemsCannotBePickedUpUsedOrKept() {
        Item dark = CombatRulesTest.item("projecte:dark_matter");
        ServerPlayer p = join("Banned", new ItemStack(dark));
        Inventory inv = p.m_150109_();
        server.run(() -> {
            ItemEntity drop = new ItemEntity(level, 0, 0, 0, new ItemStack(dark)), paper = new ItemEntity(level, 0, 0, 0, new ItemStack(Items.f_42516_));
            level.m_7967_(drop);
            level.m_7967_(paper);
            // Picking up the banned stack is canceled and the drop is gone; paper is left alone.
            assertTrue(post(new EntityItemPickupEvent(p, drop)));
            assertTrue(drop.m_213877_());
            assertFalse(post(new EntityItemPickupEvent(p, paper)));
            assertFalse(paper.m_213877_());
            paper.m_146870_();
            // Using the banned item in hand is canceled and the main hand ends empty.
            assertTrue(post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.MAIN_HAND)));
            assertTrue(p.m_21205_().m_41619_());
            inv.m_6836_(5, new ItemStack(dark));
            inv.m_6836_(6, new ItemStack(Items.f_42516_));
            // Opening a container clears the banned stack in slot 5 but keeps the paper in slot 6.
            post(new PlayerContainerEvent.Open(p));
            assertTrue(inv.m_8020_(5).m_41619_()); // on the server thread, before the event returns
            assertFalse(inv.m_8020_(6).m_41619_());
            inv.m_6836_(40, new ItemStack(dark));
            // Closing a container clears the banned stack in slot 40 too.
            post(new PlayerContainerEvent.Close(p));
            assertTrue(inv.m_8020_(40).m_41619_());
        });
        // An empty stack is not banned.
        assertFalse(ItemReplacer.isBannedItem(ItemStack.f_41583_));
        leave(p);
    }

    /** SlashBlade posts the changed inputs, up to tries times, until the player's health changes; that health. */
    private static float dash(ServerPlayer p, EnumSet<InputCommand> input, int tries) {
        return server.call(() -> {
            float before = p.m_21223_();
            // Stops as soon as health changes, so at most one dash cost is taken; tries only caps
            // the attempts.
            for (int i = 0; i < tries && p.m_21223_() == before; i++)
                InputCommandEvent.onInputChange(p, EnumSet.noneOf(InputCommand.class), input, input);
            return p.m_21223_();
        });
    }

    @Test
    void sneakSprintDashWithABladeCostsHealth() {
        EnumSet<InputCommand> dash = EnumSet.of(InputCommand.FORWARD, InputCommand.SPRINT, InputCommand.SNEAK);
        ServerPlayer p = join("Dasher", new ItemStack(Items.f_42383_));
        // With a non-blade stack the dash never costs health.
        assertEquals(20, dash(p, dash, 40));
        server.run(() -> {
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SBItems.slashblade));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200));
        });
        // Forward plus sprint without sneak costs nothing, even with a blade.
        assertEquals(20, dash(p, EnumSet.of(InputCommand.FORWARD, InputCommand.SPRINT), 40));
        // Sneak plus sprint in another direction costs 3 (20 to 17) and removes the f_19605_
        // effect given above.
        assertEquals(17, dash(p, EnumSet.of(InputCommand.BACK, InputCommand.SPRINT, InputCommand.SNEAK, InputCommand.LEFT), 60));
        assertFalse(p.m_21023_(MobEffects.f_19605_));
        server.run(() -> {
            p.m_21051_(Attributes.f_22276_).m_22100_(100);
            p.m_21153_(10);
            p.f_19802_ = 0;
        });
        // At max health 100 and health 10 the cost is 4, leaving 6.
        assertEquals(6, dash(p, dash, 60));
        List<LivingDeathEvent> deaths = new ArrayList<>();
        Consumer<LivingDeathEvent> onDeath = deaths::add;
        server.run(() -> {
            p.m_21051_(Attributes.f_22276_).m_22100_(20);
            p.m_21153_(2.5F); // above k = 2, but not above k + 1: the 4-point hit, and a death the game sees
            p.f_19802_ = 0;
        });
        // The death listener is registered only around this dash and removed in finally.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingDeathEvent.class, onDeath);
        try {
            assertEquals(0, dash(p, dash, 60));
        } finally {
            MinecraftForge.EVENT_BUS.unregister(onDeath);
        }
        // Exactly one death event is posted, and it is this player's.
        assertEquals(List.of(p), deaths.stream().map(LivingDeathEvent::getEntity).toList());
        leave(p);
    }

    @Test
    void woshiSlowsNearbyMobsAndShieldsThePlayer() {
        ServerPlayer busy = join("WoshiBusy", new ItemStack(SBItems.slashblade)), p = join("Woshi", new ItemStack(SBItems.slashblade));
        LivingEntity near = spawn(EntityType.f_20501_, 3), warden = spawn(EntityType.f_217015_, 2), far = spawn(EntityType.f_20501_, 20);
        // A right-click item use just before keeps Woshi from starting: 40 hits bring no line.
        server.run(() -> post(new PlayerInteractEvent.RightClickItem(busy, InteractionHand.MAIN_HAND)));
        for (int i = 0; i < 40; i++) strike(busy, near, 1);
        assertEquals(0, count(busy.actionBar, WOSHI));

        long start = System.currentTimeMillis();
        // Strikes until Woshi starts or 60 hits have passed; start bounds the stored end time.
        for (int i = 0; i < 60 && count(p.actionBar, WOSHI) == 0; i++) strike(p, near, 1);
        long end = p.getPersistentData().m_128454_("sstmod_woshi_effect_end");
        // The end time stored in persistent data is 7000 ms after a moment between start and now.
        assertTrue(end >= start + 7000 && end <= System.currentTimeMillis() + 7000, "end " + end);
        // The nearby zombie gets f_19597_ at amplifier 1 for 34 ticks, while the warden and the
        // far zombie get none.
        assertEquals(1, near.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(34, near.m_21124_(MobEffects.f_19597_).m_19557_());
        assertFalse(warden.m_21023_(MobEffects.f_19597_));
        assertFalse(far.m_21023_(MobEffects.f_19597_));
        for (int i = 0; i < 40; i++) strike(p, near, 1);
        // Forty more hits while it runs bring no second Woshi line.
        assertEquals(1, count(p.actionBar, WOSHI));

        // While Woshi runs, a 10-point hit from the far zombie costs the player only 4.
        assertEquals(4, server.call(() -> {
            p.m_6469_(p.m_269291_().m_269333_(far), 10);
            return 20 - p.m_21223_();
        }), 1e-4F);

        ServerPlayer dev = server.player(); // the player of this JVM's client, which alone sees its empty left-clicks
        ItemStack held = dev.m_21205_();
        server.run(() -> dev.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SBItems.slashblade)));
        try {
            // An empty left click from the client's player also keeps Woshi from starting in the
            // strikes that follow.
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(Minecraft.m_91087_().f_91074_));
            for (int i = 0; i < 40; i++) strike(dev, near, 1);
            assertEquals(0, count(dev.actionBar, WOSHI));
        } finally {
            server.run(() -> dev.m_21008_(InteractionHand.MAIN_HAND, held));
        }
        server.run(() -> List.of(near, warden, far).forEach(Entity::m_146870_));
        leave(busy);
        leave(p);
    }

    @Test
    void curedZombieVillagersTradeAfresh() {
        server.run(() -> {
            Villager villager = EntityType.f_20492_.m_20615_(level);
            MerchantOffer offer = new MerchantOffer(new ItemStack(Items.f_42616_, 5), ItemStack.f_41583_, new ItemStack(Items.f_42406_), 3, 12, 1, 0.05F, 0);
            offer.m_45353_(-2);
            villager.m_6616_().add(offer);
            post(new LivingConversionEvent.Post(EntityType.f_20501_.m_20615_(level), villager));
            // After a conversion from f_20501_, m_45371_ keeps its 3 and the first cost count
            // reads 3.
            assertEquals(3, offer.m_45371_());
            assertEquals(3, offer.m_45358_().m_41613_());
            post(new LivingConversionEvent.Post(EntityType.f_20530_.m_20615_(level), villager));
            // After a conversion from f_20530_, m_45371_ is 0 and the first cost count is back to
            // 5, the size the offer was built with.
            assertEquals(0, offer.m_45371_());
            assertEquals(5, offer.m_45358_().m_41613_());
        });
    }

    @Test
    void theWitherBreaksNoBlocks() {
        server.run(() -> {
            // The event from an f_20496_ entity is canceled; the one from f_20565_ is not.
            assertTrue(post(new LivingDestroyBlockEvent(EntityType.f_20496_.m_20615_(level))));
            assertFalse(post(new LivingDestroyBlockEvent(EntityType.f_20565_.m_20615_(level))));
        });
    }

    @Test
    void bladeSoulCrystalRaisesTheStandsBladeToFortyTwo() {
        ServerPlayer p = join("Crystal", new ItemStack(CombatRulesTest.item("kubejs:bladesoul_crystal"), 2));
        ItemStack blade = new ItemStack(SBItems.slashblade);
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        // Starts at 38, so one crystal lifts it to 42.
        state.setBaseAttackModifier(38);
        int sounds = level.sounds.size();
        // The stand attack is canceled, one of the two crystals is used, and sound f_12563_ is the
        // first recorded after the snapshot.
        assertTrue(post(new SlashBladeEvent.BladeStandAttackEvent(blade, state, p.m_269291_().m_269075_(p))));
        assertEquals(42, state.getBaseAttackModifier());
        assertEquals(1, p.m_21205_().m_41613_());
        assertEquals(SoundEvents.f_12563_, level.sounds.get(sounds).sound());
        // At 42 a second attack is still canceled but uses no crystal and sends one chat line.
        assertTrue(post(new SlashBladeEvent.BladeStandAttackEvent(blade, state, p.m_269291_().m_269075_(p))));
        assertEquals(1, p.m_21205_().m_41613_());
        assertEquals(1, count(p.chat, "该刀已达最值，无法继续提升！"));
        leave(p);
    }

    @Test
    void disabledCommandsRefusedButForTheTwoExemptPlayers() {
        String refused = "当前指令已被禁用！(模组相关内容请去修改配置文件)";
        ServerPlayer p = join("Commands", ItemStack.f_41583_);
        server.runCommand(p, "/NBTEdit x");
        server.runCommand(p, "projecte");
        // Each of the two disabled commands gets one refusal.
        assertEquals(2, count(p.chat, refused));
        AtomicInteger difficulty = new AtomicInteger(); // vanilla's /difficulty, as the host registers it
        server.run(() -> server.m_129892_().m_82094_().register(Commands.m_82127_("difficulty").executes(c -> difficulty.incrementAndGet())));
        // Routed through /execute, difficulty is still refused and its handler never runs, making
        // three refusals.
        server.runCommand(p, "/execute run difficulty");
        assertEquals(List.of(0, 3L), List.of(difficulty.get(), count(p.chat, refused)));
        // A player joined with this fixed UUID gets no refusal, and difficulty runs once.
        ServerPlayer exempt = server.call(() -> server.m_6846_().join(new GameProfile(UUID.fromString("00000000-0000-0000-0000-000000000002"), "Exempt")));
        server.runCommand(exempt, "/NBTEdit x");
        server.runCommand(exempt, "/execute run difficulty");
        assertEquals(List.of(0L, 1), List.of(count(exempt.chat, refused), difficulty.get()));
        leave(p);
        leave(exempt);
    }

    @Test
    void worldLoadsOnHardLocked() {
        // The world starts on HARD with difficulty locked, and setting PEACEFUL leaves it HARD.
        assertEquals(Difficulty.HARD, server.getDifficulty());
        assertTrue(server.isDifficultyLocked());
        server.run(() -> server.m_129827_(Difficulty.PEACEFUL, false));
        assertEquals(Difficulty.HARD, server.getDifficulty());
    }
}
