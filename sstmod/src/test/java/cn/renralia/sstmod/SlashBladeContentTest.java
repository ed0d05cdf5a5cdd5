/*
 * Tests the mod's slashblade content on one shared server with one player who stays logged in for
 * the whole class. It covers the slash arts that start combo states, the fazhen, drive and
 * summoned-sword entities those combos spawn, sword damage by refine tier, and effects driven by
 * foods eaten, low health and rank points. setUp snapshots the level's entities, moves the player
 * to a fixed point and sets its health value to 20. tearDown discards every non-player entity
 * missing from the snapshot, so spawned entities do not carry into the next test.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import cn.renralia.sstmod.enitity.*;
import cn.renralia.sstmod.specialattack.SommonSwordSommon;
import com.cazsius.solcarrot.tracking.FoodList;
import java.util.*;
import java.util.function.*;
import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.*;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.*;
import net.minecraft.sounds.*;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.*;
import org.junit.jupiter.api.*;

class SlashBladeContentTest {
    static final IntegratedServer server = IntegratedServer.launch();
    static final ServerLevel level = server.m_129783_();
    /**
     * The color expected on the sakura fazhen and on the snwc drives.
     */
    private static final int PINK = 0xFFFFAFAF;
    /**
     * Joined in join and logged out in leave, so every test shares it and must undo what it
     * changes on it.
     */
    private static ServerPlayer player;
    /**
     * Entities present before the current test; taken in setUp and used by tearDown.
     */
    private Set<Entity> before;

    // ---- helpers, shared with SummonedSwordsTest

    /** A new slashblade in the holder's main hand: its blade state. */
    static ISlashBladeState blade(LivingEntity holder) {
        ItemStack stack = new ItemStack(SBItems.slashblade);
        // Each call puts a new stack in the main hand, so a state obtained earlier belongs to a
        // stack no longer held.
        holder.m_8061_(EquipmentSlot.MAINHAND, stack);
        // Null when the stack has no blade state.
        return stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
    }

    /** A persistent zombie with no gravity and this health, at the point. */
    static Zombie mob(Vec3 at, float health) {
        // Built and added within one server call, so the zombie is already in the level when the
        // caller gets it.
        return server.call(() -> {
            Zombie z = new Zombie(EntityType.f_20501_, level);
            z.m_21051_(Attributes.f_22276_).m_22100_(health);
            z.m_21153_(health);
            z.m_20242_(true);
            z.m_21530_();
            z.m_146884_(at);
            level.m_7967_(z);
            return z;
        });
    }

    static void place(Entity e, Vec3 at) { server.run(() -> e.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_)); }

    /** SlashBlade's part: the combo state starts on the user's blade now. */
    static void startCombo(LivingEntity user, String id) {
        // Does nothing when the held item has no blade state.
        server.run(() -> user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> s.updateComboSeq(user, new ResourceLocation(id))));
    }

    static <E extends Event> void listening(Class<E> type, Consumer<E> listener, Runnable action) {
        // LOWEST priority makes the listener see the event after other handlers; false means
        // cancelled events are not delivered to it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, type, listener);
        try {
            action.run();
        } finally {
            // Unregistered in finally, so a throwing action does not leave the listener on the
            // shared bus.
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
    }

    /** How each entity of the type was as it joined the level while the action ran. */
    static <T extends Entity> List<List<Object>> joining(Class<T> type, Function<T, List<Object>> snap, Runnable action) {
        List<List<Object>> seen = new ArrayList<>();
        listening(EntityJoinLevelEvent.class, e -> {
            // The snapshot is taken as each matching entity joins, so values reflect join time
            // rather than later ticks.
            if (type.isInstance(e.getEntity())) seen.add(snap.apply(type.cast(e.getEntity())));
        }, action);
        return seen;
    }

    static <T extends Entity> List<T> all(Class<T> type) {
        // Stream.toList gives an unmodifiable list.
        return server.call(() -> level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList());
    }

    static List<SoundEvent> soundsTo(ServerPlayer p) {
        // Sound packets sent on that player's connection, in sending order.
        return p.f_8906_.sent.stream().filter(ClientboundSoundPacket.class::isInstance).map(s -> ((ClientboundSoundPacket) s).sound()).toList();
    }

    static long soundsSince(int from, SoundEvent sound) {
        // Counts matches among entries from index from onward; callers record level.sounds.size()
        // before the action.
        return level.sounds.subList(from, level.sounds.size()).stream().filter(s -> s.sound() == sound).count();
    }

    /**
     * Set.copyOf gives an immutable copy, so later spawns do not change it.
     */
    static Set<Entity> entities() { return server.call(() -> Set.copyOf(level.getAllEntities())); }

    static void discardNew(Set<Entity> before) {
        // Players are kept, so the shared player survives cleanup.
        server.run(() -> level.getAllEntities().stream().filter(e -> !before.contains(e) && !(e instanceof Player)).forEach(Entity::m_146870_));
    }

    static void assertVec(Vec3 expected, Vec3 actual) {
        // m_82557_ between the two vectors must be below 1e-8.
        assertTrue(expected.m_82557_(actual) < 1e-8, () -> "expected " + expected + " but was " + actual);
    }

    static void assertIn(double min, double max, double... values) {
        // Half-open: min counts, max does not; the first value outside fails.
        for (double v : values) assertTrue(v >= min && v < max, v + " not in [" + min + ", " + max + ")");
    }

    @BeforeAll
    static void join() { player = server.joinPlayer("SbContent"); }

    @AfterAll
    static void leave() { server.logout(player); }

    @BeforeEach
    void setUp() {
        before = entities();
        place(player, new Vec3(3000.5, 64, 0.5));
        server.run(() -> player.m_21153_(20));
    }

    @AfterEach
    void tearDown() { discardNew(before); }

    // ---- E1-E5

    @Test
    void slashArtsStartTheirComboStates() {
        // Each art, run as Success for the player, must return the listed combo id, and that id
        // must be registered.
        Map.of("sakura", "sstmod:sakura", "god_slash", "sstmod:heart_slash_c", "onered", "sstmod:snwc").forEach((art, combo) -> {
            ResourceLocation id = SlashArtsRegistry.REGISTRY.get().getValue(new ResourceLocation("sstmod", art)).doArts(SlashArts.ArtsType.Success, player);
            assertEquals(combo, id.toString());
            assertNotNull(ComboStateRegistry.get(id), combo);
        });
    }

    @Test
    void sakuraSummonsOneFazhenAboveTheLockTarget() {
        // The player stands at 3000.5, 64, 0.5 from setUp, and the lock target is 6 along x from
        // it.
        ISlashBladeState state = blade(player);
        Zombie target = mob(new Vec3(3006.5, 64, 0.5), 20);
        server.run(() -> state.setTargetEntityId(target));
        // Size before the combo, so only the combo's sounds are counted.
        int sounds = level.sounds.size();
        // Snapshot order: color, pso, base size, damage, f_19794_, delay, itFired, m_20145_,
        // riding the player, offset from the target, stored offset.
        List<List<Object>> fazhen = joining(FazhenEntity.class, f -> List.of(f.getColor(), f.getPso(), f.getBaseSize(), f.getDamage(), f.f_19794_,
                f.getDelay(), f.itFired(), f.m_20145_(), f.m_20202_() == player, f.m_20182_().m_82546_(target.m_20182_()), f.getOffset()), () -> {
            startCombo(player, "sstmod:sakura");
            server.tick(1);
        });
        assertEquals(1, fazhen.size());
        List<Object> f = fazhen.get(0);
        // The first nine values: PINK, pso 40, size 10, damage 2.0, then the flags, with delay 1
        // between them.
        assertEquals(List.of(PINK, 40, 10f, 2.0, true, 1, true, true, true), f.subList(0, 9));
        Vec3 d = (Vec3) f.get(9);
        // The spawn point relative to the target has x in [0, 2.5), y in [2, 4) and z in [0, 0.5).
        assertIn(0, 2.5, d.f_82479_);
        assertIn(2, 4, d.f_82480_);
        assertIn(0, 0.5, d.f_82481_);
        // The stored offset is that target-relative point lowered by 0.5.
        assertVec(d.m_82520_(0, -0.5, 0), (Vec3) f.get(10));
        assertEquals(1, soundsSince(sounds, Sstmod.SoundAbout.SAKURA.get()));

        // mistake: a wielder that is not a player summons nothing
        Zombie wielder = mob(new Vec3(3000.5, 64, 8.5), 20);
        // A zombie wielder holding its own blade.
        blade(wielder);
        startCombo(wielder, "sstmod:sakura");
        server.tick(1);
        // The combo did run on the zombie (one tick elapsed), so the empty result below comes from
        // the wielder not being a player.
        assertEquals(1L, server.call(() -> ComboState.getElapsed(wielder)));
        assertEquals(List.of(), joining(FazhenEntity.class, e -> List.of(), () -> server.run(() -> wielder.m_21205_().m_41666_(level, wielder, 0, true))));
    }

    @Test
    void snwcSummons35DrivesAroundTheCaster() {
        blade(player);
        // Caster position taken before the combo; all drive offsets are measured from it.
        Vec3 at = player.m_20182_();
        // The first element groups the values every drive shares, followed by delay, offset from
        // the caster and stored offset.
        List<List<Object>> drives = joining(DrivePROEntity.class, e -> List.of(List.of(e.getColor(), e.getBaseSize(), e.getDamage(), e.f_19794_,
                e.m_20202_() == player, e.itFired(), e.m_20145_()), e.getDelay(), e.m_20182_().m_82546_(at), e.getOffset()), () -> {
            startCombo(player, "sstmod:snwc");
            server.tick(1);
        });
        assertEquals(35, drives.size());
        Set<Object> delays = new HashSet<>();
        for (List<Object> d : drives) {
            // Every drive shares color, size 10, damage 35 and the four flags.
            assertEquals(List.of(PINK, 10f, 35.0, true, true, true, true), d.get(0));
            int i = (Integer) d.get(1);
            delays.add(i);
            Vec3 off = (Vec3) d.get(2);
            // Each axis of the offset lies in [0, 3 × delay). For delay 0 the bound becomes
            // Double.MIN_VALUE, so only 0 passes.
            assertIn(0, Math.max(3 * i, Double.MIN_VALUE), off.f_82479_, off.f_82480_, off.f_82481_);
            // The stored offset is the position offset raised by 1.5.
            assertVec(off.m_82520_(0, 1.5, 0), (Vec3) d.get(3));
        }
        // 35 distinct delays, one per drive.
        assertEquals(35, delays.size());
    }

    @Test
    void heartSlashDropsSwordsThenSlashes() {
        ISlashBladeState state = blade(player);
        // Base 10 and refine 10 give 1.7775 per sword, the same pair the direct sommon test uses.
        state.setBaseAttackModifier(10);
        state.setRefine(10);
        List<SlashBladeEvent.DoSlashEvent> slashes = new ArrayList<>();
        // The listener covers both ticks: the swords appear on the first tick and the slash on the
        // second.
        listening(SlashBladeEvent.DoSlashEvent.class, slashes::add, () -> {
            startCombo(player, "sstmod:heart_slash_c");
            server.tick(1);
            List<SumonSwordEntity> swords = all(SumonSwordEntity.class);
            assertEquals(40, swords.size());
            assertEquals(List.of(82f, 1.7775f, false), List.of(swords.get(0).getSpeed(), (float) swords.get(0).getDamage(), swords.get(0).getIsCritical()));
            // No slash has fired after the first tick.
            assertEquals(List.of(), slashes);
            server.tick(1);
        });
        assertEquals(1, slashes.size());
        SlashBladeEvent.DoSlashEvent slash = slashes.get(0);
        // The slash is made by the player with roll -30, is not critical and deals 10.0.
        assertEquals(List.of(player, -30f, false, 10.0), List.of(slash.getUser(), slash.getRoll(), slash.isCritical(), slash.getDamage()));
        // Exactly one slash effect owned by the player results.
        assertEquals(1, all(EntitySlashEffect.class).stream().filter(e -> e.m_19749_() == player).count());
    }

    @Test
    void sommonSwordSommonHangs40SwordsOverTheCaster() {
        ISlashBladeState state = blade(player);
        state.setBaseAttackModifier(10);
        state.setRefine(10);
        int sounds = level.sounds.size();
        // Called directly with these arguments; 40 swords must result.
        server.run(() -> SommonSwordSommon.doSlash(player, true, 1.58, 41));
        List<SumonSwordEntity> swords = all(SumonSwordEntity.class);
        assertEquals(40, swords.size());
        // One f_11757_ sound per sword.
        assertEquals(40, soundsSince(sounds, SoundEvents.f_11757_));
        Set<Integer> delays = new TreeSet<>();
        for (SumonSwordEntity s : swords) {
            assertEquals(List.of(82f, 1.7775f, true, player, player, 0x3333FF, 0f),
                    List.of(s.getSpeed(), (float) s.getDamage(), s.getIsCritical(), s.m_19749_(), s.m_20202_(), s.getColor(), s.getRoll()));
            delays.add(s.getDelay());
            Vec3 off = s.getOffset();
            // Even delays keep x in [0, 2.5) and odd delays mirror it into (-2.5, 0], so the
            // swords alternate sides.
            assertIn(0, 2.5, s.getDelay() % 2 == 0 ? off.f_82479_ : -off.f_82479_);
            // All swords hang 20 to 21 above the caster, with z in [0, 0.5).
            assertIn(20, 21, off.f_82480_);
            assertIn(0, 0.5, off.f_82481_);
            // Each position is the caster's position plus the stored offset.
            assertVec(player.m_20182_().m_82549_(off), s.m_20182_());
        }
        // Delays 100 to 139 with 40 distinct values, so each sword is one tick after the previous.
        assertEquals(List.of(100, 139, 40), List.of(((TreeSet<Integer>) delays).first(), ((TreeSet<Integer>) delays).last(), delays.size()));

        // mistake: on the client side nothing happens
        ClientLevel client = new ClientLevel(Level.f_46428_);
        // The zombie belongs to a ClientLevel. doSlash must add nothing there, and the server
        // count stays at 40.
        Zombie onClient = new Zombie(EntityType.f_20501_, client);
        blade(onClient);
        server.run(() -> SommonSwordSommon.doSlash(onClient, false, 1.58, 41));
        assertEquals(List.of(), client.getAllEntities());
        assertEquals(40, all(SumonSwordEntity.class).size());
    }

    @Test
    void swordDamageFollowsTheRefineTiers() {
        ISlashBladeState state = blade(player);
        state.setBaseAttackModifier(10);
        // Map.of gives no iteration order, but each tier stands alone because the sword is cleared
        // after each one.
        Map.of(10, 1.125, 60, 6.375, 150, 11.25, 200, 13.875, 400, 21.1875, 800, 28.2075, 2000, 32.9235).forEach((refine, damage) -> {
            state.setRefine(refine);
            server.run(() -> SommonSwordSommon.doSlash(player, false, 1.0, 1));
            assertEquals(damage, all(SumonSwordEntity.class).get(0).getDamage(), 1e-3, "refine " + refine);
            // Clearing after each tier keeps get(0) on the current refine's single sword.
            discardNew(before);
        });
    }

    // ---- E12, E14-E16

    @Test
    void duskFollowsTheFoodsEaten() {
        ISlashBladeState state = blade(player);
        state.addSpecialEffect(new ResourceLocation("sstmod:dusk"));
        // Each row lists foods eaten, whether endsakurateriseup is present, the arts key, whether
        // eternal is present, and the base attack.
        Object[][] rows = {{100, false, "slashblade:sakura_end", false, 32.0462f}, {240, true, "slashblade:sakura_end", false, 37.544f},
                {320, true, "legendblade:sevenbladeslash", true, 41.24f}, {900, true, "legendblade:sevenbladeslash", true, 68f}};
        for (Object[] row : rows) {
            // The count is never reset, so rows must be in ascending order; new Item instances are
            // added until the row's count is reached.
            FoodList foods = FoodList.get(player);
            while (foods.getEatenFoodCount() < (Integer) row[0]) foods.addFood(new Item(new Item.Properties()));
            // One tick lets the effect read the new count.
            server.tick(1);
            assertEquals(List.of(row[1], row[2], row[3]), List.of(state.hasSpecialEffect(new ResourceLocation("legendblade:endsakurateriseup")),
                    state.getSlashArtsKey().toString(), state.hasSpecialEffect(new ResourceLocation("yakumoblade:eternal"))), "n " + row[0]);
            // Base attack goes 32.0462 at 100 foods, 37.544 at 240, 41.24 at 320 and 68 at 900.
            assertEquals((Float) row[4], state.getBaseAttackModifier(), 1e-3);
        }
    }

    @Test
    void sakuraSavesALowPlayerOncePerMinute() {
        Set<String> lines = new HashSet<>();
        // Each pass uses a newly joined player; the loop stops after 40 passes or once all three
        // lines have been seen.
        for (int i = 0; i < 40 && lines.size() < 3; i++) {
            ServerPlayer p = server.joinPlayer("SbSakura");
            try {
                blade(p).addSpecialEffect(new ResourceLocation("sstmod:sakura"));
                Zombie target = mob(p.m_20182_().m_82520_(2, 0, 0), 20);
                int chat = p.chat.size();
                // SlashBlade's part: the blade hits, with the player at this health
                Function<Float, List<Object>> hitAt = health -> server.call(() -> {
                    // Chat is measured from before the first hit, so the second value is the
                    // number of lines this pass has sent so far.
                    p.m_21153_(health);
                    p.m_21205_().m_41640_(target, p);
                    return List.of(p.m_21223_(), p.chat.size() - chat);
                });
                // At 5 health nothing happens: health stays 5 and no line is sent.
                if (i == 0) assertEquals(List.of(5f, 0), hitAt.apply(5f));
                // At 4 health the save fires: health reads 20 and one line is sent.
                assertEquals(List.of(20f, 1), hitAt.apply(4f));
                for (MobEffect e : List.of(MobEffects.f_19605_, MobEffects.f_19617_))
                    assertEquals(List.of(1, 100), List.of(p.m_21124_(e).m_19564_(), p.m_21124_(e).m_19557_()));
                lines.add(p.chat.get(chat).getString());
                // An immediate second low hit is not saved: health stays 4 and the count stays at
                // 1 line.
                if (i == 0) assertEquals(List.of(4f, 1), hitAt.apply(4f));
            } finally {
                // Logged out in finally so each pass leaves no extra player behind.
                server.logout(p);
            }
        }
        // Across passes all three distinct lines must have appeared.
        assertEquals(Set.of("路鸣泽: 哥哥，现在的你再勇猛有什么用呢？那个愿意和你分享一切的女孩，已经永远的留在了东京红井。",
                "路鸣泽: 对嘛，这才是我的哥哥，能够咆哮世间的怪物！", "路鸣泽: 哥哥，高天原酒窖的酒终于浇灭你的懦弱了吗？"), lines);
    }

    @Test
    void oneredAmplifiesByTheHealthLost() {
        ISlashBladeState state = blade(player);
        state.addSpecialEffect(new ResourceLocation("sstmod:onered"));
        for (float health : new float[]{10.5f, 20, 0.5f}) {
            server.run(() -> player.m_21153_(health));
            server.tick(1);
            // After a tick at each of 10.5, 20 and 0.5 health, the amplifier reads 2.5.
            assertEquals(2.5f, state.getAttackAmplifier(), 1e-5, "health " + health);
        }
    }

    @Test
    void rankedSlashesWithProudSoulsSendDrives() {
        ISlashBladeState state = blade(player);
        // 1000 proud souls, plus a large raw rank point count stamped with the current game time.
        state.setProudSoulCount(1000);
        server.run(() -> player.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(r -> {
            r.setRawRankPoint(100000);
            r.setLastUpdate(level.m_46467_());
        }));
        // SlashBlade's part: a slash of the blade; the drives it brings, by lifetime
        Function<Runnable, List<EntityDrive>> drivesOf = prepare -> server.call(() -> {
            // prepare runs first, then one slash. Only drives that did not exist before the slash
            // are returned, ordered by lifetime.
            prepare.run();
            Set<Entity> old = Set.copyOf(level.getAllEntities());
            AttackManager.doSlash(player, -30, Vec3.f_82478_, false, true, 10);
            return level.getAllEntities().stream().filter(e -> e instanceof EntityDrive && !old.contains(e)).map(e -> (EntityDrive) e)
                    .sorted(Comparator.comparing(EntityDrive::getLifetime)).toList();
        });
        try {
            int[] outcomes = new int[2];
            // Up to 40 slashes until both zero and one drive have been seen. The drive count is
            // the array index, so more than one drive would end the test with an index error.
            for (int i = 0; i < 40 && (outcomes[0] == 0 || outcomes[1] == 0); i++) {
                List<EntityDrive> drives = drivesOf.apply(() -> {});
                outcomes[drives.size()]++;
                // Every drive has lifetime 20, damage 10 and an m_20184_ length of 0.2.
                for (EntityDrive d : drives) assertEquals(List.of(20, 10.0, 0.2f), List.of(d.getLifetime(), d.getDamage(), (float) d.m_20184_().m_82553_()));
            }
            assertTrue(outcomes[0] > 0 && outcomes[1] > 0, Arrays.toString(outcomes));

            // With f_19600_ for 200, the longest-lived drive has lifetime 22 and an m_20184_
            // length of 0.1.
            List<EntityDrive> drives = drivesOf.apply(() -> player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200)));
            EntityDrive strong = drives.get(drives.size() - 1);
            assertEquals(List.of(22, 0.1f), List.of(strong.getLifetime(), (float) strong.m_20184_().m_82553_()));

            // At 999 proud souls no drive appears in 20 tries, while 1000 did produce drives
            // above.
            for (int i = 0; i < 20; i++) assertEquals(List.of(), drivesOf.apply(() -> state.setProudSoulCount(999)));
        } finally {
            // The effect and rank points are reset because the player is shared by every test.
            server.run(() -> {
                player.m_21195_(MobEffects.f_19600_);
                player.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(r -> r.setRawRankPoint(0));
            });
        }
    }
}
