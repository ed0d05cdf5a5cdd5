/*
 * Drives the immortal kings mirage boss on one shared integrated server and checks its behaviour
 * tick by tick, in an arena at a fixed far-off point. Each test joins players through join, spawns
 * the boss with a seeded level random through spawn, then advances time with S.tick and reads
 * chat, sent packets, effects and the hits list. A Forge listener registered before each test
 * appends every attack whose source resolves to a mirage to hits, tagged with game time. times()
 * then turns those records into tick lists for a given target and damage value. After each test,
 * cleanUp removes what the test created so the next one starts from an empty arena.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import cn.renralia.sstmod.enitity.ImmortalKingsMirageEntity;
import cn.renralia.sstmod.enitity.STEntityRegistry;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** H rows: the boss sstmod:immortal_kings_mirage, spawned as /summon does, in an empty arena far from spawn. */
class ImmortalKingsMirageTest {
    /**
     * One server and level are shared by all tests, so every helper reaches the world through
     * S.run or S.call, and cleanUp must undo each test's changes.
     */
    static final IntegratedServer S = IntegratedServer.launch();
    static final ServerLevel L = S.m_129783_();
    /**
     * Arena centre; put, spawn, floor and the save assertions all measure from these three
     * coordinates.
     */
    static final int AX = 4000, AY = 100, AZ = 4000;

    record Hit(long time, LivingEntity target, float amount) {}

    /**
     * Filled from the event listener while the test thread reads it, so a copy-on-write list keeps
     * reads consistent without locking.
     */
    final List<Hit> hits = new CopyOnWriteArrayList<>();
    final Consumer<LivingAttackEvent> recorder = e -> {
        // Only attacks whose source resolves to a mirage are kept; the time is the level's game
        // time at the moment of the attack.
        if (e.getSource().m_7639_() instanceof ImmortalKingsMirageEntity) hits.add(new Hit(L.m_46467_(), e.getEntity(), e.getAmount()));
    };
    /**
     * Every player joined through join, kept so cleanUp can log out the ones still connected.
     */
    final List<ServerPlayer> players = new ArrayList<>();
    final List<Entity> extras = new ArrayList<>();
    /**
     * Set by floor() so that cleanUp knows to reset the 49 by 49 layer it placed.
     */
    boolean floored;

    @BeforeEach
    void listen() {
        // Registered before each test and unregistered in cleanUp, so records from one test never
        // leak into the next.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, LivingAttackEvent.class, recorder);
    }

    @AfterEach
    void cleanUp() {
        MinecraftForge.EVENT_BUS.unregister(recorder);
        S.run(() -> {
            mirages().forEach(Entity::m_146870_);
            extras.forEach(Entity::m_146870_);
            // Resets the same layer floor() placed, one below AY over offsets -24 to 24, only when
            // a test laid it.
            if (floored) for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++)
                L.m_7731_(new BlockPos(AX + x, AY - 1, AZ + z), Blocks.f_50016_.m_49966_(), 3);
        });
        // Only players still on the server's list are logged out: a test that already logged one
        // out itself, as H6 does, is not logged out twice.
        players.stream().filter(S.m_6846_().m_11314_()::contains).forEach(S::logout);
        // One tick lets the removals and logouts take effect before the next test begins.
        S.tick(1);
    }

    // ---- helpers

    static List<ImmortalKingsMirageEntity> mirages() {
        // Scans every entity in the level, so clones count as well as the main boss.
        return L.getAllEntities().stream().filter(ImmortalKingsMirageEntity.class::isInstance).map(ImmortalKingsMirageEntity.class::cast).toList();
    }

    ServerPlayer join(String name, double dx, double dy, double dz) {
        ServerPlayer p = S.joinPlayer(name);
        players.add(p);
        S.run(() -> {
            // The player gets a very large health value and a second attribute set to 20, so it
            // lives through whole fights and damage can be matched to exact values.
            p.m_21051_(Attributes.f_22276_).m_22100_(1e7);
            p.m_21153_(1e7F);
            p.m_21051_(Attributes.f_22284_).m_22100_(20);
        });
        // Offsets are taken from the block centre of the arena, so join("X", 0, 0, 6) stands six
        // blocks from a boss spawned at the centre.
        put(p, dx, dy, dz);
        return p;
    }

    static void put(Entity e, double dx, double dy, double dz) {
        S.run(() -> e.m_6021_(AX + 0.5 + dx, AY + dy, AZ + 0.5 + dz));
    }

    /** As /summon: the type creates the entity, which is placed and added to the level (the level's random seeded first). */
    static ImmortalKingsMirageEntity spawn() {
        return S.call(() -> {
            // Reseeding before creation makes the boss's random choices repeat from run to run;
            // the mseed system property replaces the default seed.
            L.m_213780_().m_188584_(Long.getLong("mseed", 20240601L));
            ImmortalKingsMirageEntity b = STEntityRegistry.IMMORTAL_KINGS_MIRAGE.m_20615_(L);
            b.m_7678_(AX + 0.5, AY, AZ + 0.5, 0F, 0F);
            L.m_7967_(b);
            return b;
        });
    }

    static boolean hit(Entity target, ServerPlayer p, float amount) {
        // Deals damage from a source made from player p, so the boss sees p as its attacker; the
        // boolean is the call's own result, used to check whether a hit was refused.
        return S.call(() -> target.m_6469_(L.m_269111_().m_269075_(p), amount));
    }

    static boolean zap(Entity target, float amount) {
        // Deals damage from a source that carries no player, so it lowers health without pulling
        // anyone in or choosing a target.
        return S.call(() -> target.m_6469_(L.m_269111_().m_269548_(), amount));
    }

    ImmortalKingsMirageEntity phaseTwo(ServerPlayer p) {
        ImmortalKingsMirageEntity b = spawn();
        // Timing from H3: a hit at tick 13 starts the change, and 13 plus 50 ticks reaches tick
        // 63, one tick after phase two is set.
        S.tick(13);
        hit(b, p, 1e9F);
        S.tick(50);
        assertEquals(2, b.getPhase());
        return b;
    }

    static boolean heard(ServerPlayer p, int from, String line) {
        // Only chat after index from is searched, and the line must match exactly with the boss's
        // speaker prefix.
        return p.chat.subList(from, p.chat.size()).stream().anyMatch(c -> c.getString().equals("仙王残影：" + line));
    }

    /** Ticks until the boss says the line (bounded), the player going back to its spot each tick; gives that tick's game time. */
    static long until(ServerPlayer p, String line, int max) {
        for (int i = 0; i < max; i++) {
            int n = p.chat.size();
            // The player is put back six blocks off each tick so the boss's movement cannot carry
            // the fight out of range.
            put(p, 0, 0, 6);
            S.tick(1);
            if (heard(p, n, line)) return L.m_46467_();
        }
        // fail throws, so the return only satisfies the compiler.
        return fail("never said " + line);
    }

    List<Long> times(LivingEntity target, float amount) {
        // Damage is matched within 0.01 because expected values such as 52F * 1.05F - 2F are float
        // products.
        return hits.stream().filter(h -> h.target == target && Math.abs(h.amount - amount) < 0.01F).map(Hit::time).toList();
    }

    static double hDist(Entity a, Vec3 b) {
        // Horizontal distance only; height is ignored because the boss hovers above its targets.
        return Math.hypot(a.m_20185_() - b.f_82479_, a.m_20189_() - b.f_82481_);
    }

    void floor() {
        floored = true;
        S.run(() -> {
            // Lays a 49 by 49 layer of one block state one below AY, for tests that need the
            // player and items to stay at arena height.
            for (int x = -24; x <= 24; x++) for (int z = -24; z <= 24; z++)
                L.m_7731_(new BlockPos(AX + x, AY - 1, AZ + z), Blocks.f_50069_.m_49966_(), 3);
        });
    }

    // ---- H1

    @Test
    void spawnsNeutralPersistentFloatingPhaseOne() throws Exception {
        ServerPlayer p = join("MirH1", 0, 0, 5);
        ImmortalKingsMirageEntity b = spawn();
        S.tick(40);
        // A private Mob field read by reflection must hold 500 on this boss.
        var xp = Mob.class.getDeclaredField("f_21364_");
        xp.setAccessible(true);
        assertEquals(500, xp.getInt(b));
        assertEquals("仙王 - 残影", b.m_5446_().getString());
        assertTrue(b.m_21532_());
        // After 40 ticks the boss is still at exactly AY, with no floor under it.
        assertEquals(AY, b.m_20186_());
        assertFalse(b.m_142535_(40F, 1F, L.m_269111_().m_269341_()));
        assertEquals(1, b.getPhase());
        assertTrue(b.isNeutralState());
        assertNull(b.m_5448_());
        assertFalse(b.m_6779_(p));
        assertTrue(hits.isEmpty());
        // The last check runs after the only player moved 300 blocks off, so the boss must persist
        // with nobody near.
        put(p, 300, 0, 0);
        S.tick(2);
        assertTrue(b.m_6084_());
    }

    // ---- H2

    @Test
    void hurtRefusesBeesPullsOutsidersInAndEndsNeutral() {
        ServerPlayer p = join("MirH2", 60, 0, 0);
        ImmortalKingsMirageEntity b = spawn();
        S.tick(1);
        float hp = b.m_21223_();
        Entity bee = S.call(() -> beeType().m_20615_(L));
        // A source built from the bee entity and p is refused outright: the call returns false and
        // health is unchanged.
        assertFalse(S.call(() -> b.m_6469_(L.m_269111_().m_269104_(bee, p), 100F)));
        assertEquals(hp, b.m_21223_());
        assertTrue(b.isNeutralState());

        assertTrue(zap(b, 100F));
        // The zap asks for 100 but only 20 is taken, and the boss stays neutral because no player
        // caused it.
        assertEquals(hp - 20F, b.m_21223_(), 1e-3);
        assertTrue(b.isNeutralState());

        hit(b, p, 1F);
        // p started 60 blocks away; one hit from p must bring p within 4 blocks, make p the target
        // and end the neutral state.
        assertTrue(hDist(p, b.m_20182_()) < 4);
        assertSame(p, b.m_5448_());
        assertFalse(b.isNeutralState());
    }

    static EntityType<?> beeType() {
        var id = new net.minecraft.resources.ResourceLocation("confluence", "bee_projectile");
        // The type is registered only when the id is absent, so later calls and later tests reuse
        // the same type.
        if (!net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.containsKey(id))
            net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<net.minecraft.world.entity.projectile.Projectile>(
                    (t, l) -> new net.minecraft.world.entity.projectile.Projectile(t, l) {},
                    net.minecraft.world.entity.MobCategory.MISC, net.minecraft.world.entity.EntityDimensions.m_20395_(0.5F, 0.5F), 4, 10));
        return net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(id);
    }

    // ---- H3

    @Test
    void transitionArmsWujiuThenEntersPhaseTwo() {
        ServerPlayer p = join("MirH3", 0, 0, 6);
        ImmortalKingsMirageEntity b = spawn();
        S.tick(13);
        // A hit at tick 13 is refused and health stays 500; this starts the change between phases.
        assertFalse(hit(b, p, 1e9F));
        assertEquals(500F, b.m_21223_());
        S.tick(11);
        // Eleven ticks later the main hand is still empty, and one tick after that it holds a
        // blade whose state reports the wujiu key.
        assertTrue(b.m_21205_().m_41619_());
        S.tick(1);
        assertEquals("item.slashblade.wujiu", b.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(s -> s.getTranslationKey()).orElse(null));
        // Damage is refused during the change, and the phase stays 1 until tick 63.
        assertFalse(zap(b, 1e9F));
        S.tick(37);
        assertEquals(1, b.getPhase());
        assertEquals(500F, b.m_21223_());
        S.tick(1);
        double scale = b.getPersistentData().m_128459_("sstmod:multiplayer_boss_health_scale");
        assertTrue(scale >= 2.2);
        assertEquals(2, b.getPhase());
        // Phase two scales max health by the stored multiplayer factor: with a factor of 2.2 the
        // max is 374000, and health starts full.
        assertEquals(170000 * scale, b.m_21233_(), 1);
        assertEquals(b.m_21233_(), b.m_21223_());
        assertEquals(99, b.m_21133_(Attributes.f_22281_));
        assertEquals(180, b.m_21133_(Attributes.f_22284_));
        assertTrue(p.f_8906_.sent.stream().anyMatch(k -> k instanceof ClientboundSetTitleTextPacket t && t.f_179390_().getString().equals("接下来可能会有点疼")));
    }

    // ---- H4

    @Test
    void targetsNearestThenARandomPlayerAtMostEvery60Ticks() {
        ServerPlayer p = join("MirH4a", 0, 0, 8);
        ImmortalKingsMirageEntity b = spawn();
        Zombie z = S.call(() -> EntityType.f_20501_.m_20615_(L));
        // A hit from a zombie makes the zombie the target; removing it must move the target to the
        // nearest player, p.
        S.run(() -> b.m_6469_(L.m_269111_().m_269333_(z), 1F));
        assertSame(z, b.m_5448_());
        S.run(z::m_146870_);
        S.tick(1);
        assertSame(p, b.m_5448_());

        // under stands 10 blocks below the arena; the assertions below require that it is never
        // chosen.
        ServerPlayer q = join("MirH4b", 0, 0, -8), under = join("MirH4c", 0, -10, 3);
        Set<LivingEntity> seen = new HashSet<>();
        List<Long> switches = new ArrayList<>();
        LivingEntity last = p;
        for (int i = 0; i < 400; i++) {
            S.tick(1);
            // A switch is logged each time the target differs from the previous tick, giving the
            // tick times used for the 60-tick spacing check.
            if (b.m_5448_() != last) {
                switches.add(L.m_46467_());
                seen.add(last = b.m_5448_());
            }
        }
        assertTrue(seen.contains(q) && seen.contains(p), "targets " + seen);
        assertFalse(seen.contains(under));
        for (int i = 1; i < switches.size(); i++) assertTrue(switches.get(i) - switches.get(i - 1) >= 60, "switches " + switches);
    }

    @Test
    void hoversBlinksAndSidestepsInPhaseTwo() {
        ServerPlayer p = join("MirH4d", 0, 0, 6);
        ImmortalKingsMirageEntity b = spawn();
        hit(b, p, 1F);
        // The most frequent height above the player is 3.4 in phase one and 4.8 in phase two.
        assertEquals(3.4, usualHeight(b, p, 150));
        hit(b, p, 1e9F);
        S.tick(50);
        assertEquals(4.8, usualHeight(b, p, 150));
        S.run(b::m_146870_);

        floor();
        put(p, 30, 0, 0);
        b = spawn();
        hit(b, p, 1F);
        S.tick(1);
        // With the floor laid and p 30 blocks off, one tick after a hit the boss sits about 18
        // blocks from p horizontally and exactly 3 above AY.
        assertEquals(18, hDist(b, p.m_20182_()), 0.8);
        assertEquals(AY + 3, b.m_20186_(), 1e-9);

        put(p, 0, 0, 6);
        hit(b, p, 1e9F);
        S.tick(50);
        Zombie z = S.call(() -> {
            Zombie e = EntityType.f_20501_.m_20615_(L);
            // This zombie is put 2 blocks to the east of the boss's position from the previous
            // tick, every tick, so it keeps standing beside the boss.
            e.m_20242_(true);
            L.m_7967_(e);
            return e;
        });
        extras.add(z);
        List<Long> dodges = new ArrayList<>();
        ImmortalKingsMirageEntity boss = b;
        for (int i = 0; i < 200; i++) {
            int n = p.chat.size();
            Vec3 was = boss.m_20182_();
            put(p, 0, 0, 6);
            // was is read before the tick, so the zombie stands beside where the boss just was.
            S.run(() -> z.m_6021_(was.f_82479_ + 2, was.f_82480_, was.f_82481_));
            S.tick(1);
            if (heard(p, n, "打空了呢")) dodges.add(L.m_46467_());
        }
        assertTrue(dodges.size() >= 3, "dodges " + dodges);
        // Dodge lines must come at least 20 ticks apart, and there must be at least three in 200
        // ticks.
        for (int i = 1; i < dodges.size(); i++) assertTrue(dodges.get(i) - dodges.get(i - 1) >= 20, "dodges " + dodges);
    }

    /** The height above the player the boss keeps most often (to 0.1). */
    static double usualHeight(Entity b, Entity p, int ticks) {
        java.util.Map<Long, Integer> count = new java.util.HashMap<>();
        for (int i = 0; i < ticks; i++) {
            S.tick(1);
            // Heights are bucketed to tenths: a difference of 3.42 rounds 34.2 to 34 and reads
            // back as 3.4.
            count.merge(Math.round((b.m_20186_() - p.m_20186_()) * 10), 1, Integer::sum);
        }
        // The bucket seen most often wins, so short moves such as blinks do not change the result.
        return java.util.Collections.max(count.entrySet(), java.util.Map.Entry.comparingByValue()).getKey() / 10.0;
    }

    // ---- H5

    @Test
    void phaseOneBasicComboAndDingXian() {
        ServerPlayer p = join("MirH5", 0, 0, 6);
        ImmortalKingsMirageEntity b = spawn();
        hit(b, p, 1F);
        List<Long> casts = new ArrayList<>();
        java.util.Map<Long, Vec3> bossAt = new java.util.HashMap<>(), playerAt = new java.util.HashMap<>();
        int pose = 0;
        long ding = -1;
        // The loop runs until the boss's freezing line is heard, at most 700 ticks; casts records
        // each tick on which the pose changes to the phase one basic pose.
        for (int i = 0; i < 700 && ding < 0; i++) {
            int n = p.chat.size();
            S.tick(1);
            long t = L.m_46467_();
            bossAt.put(t, b.m_20182_());
            playerAt.put(t, p.m_20182_());
            if (b.getActionPose() == ImmortalKingsMirageEntity.POSE_PHASE_ONE_BASIC && pose != b.getActionPose()) casts.add(t);
            pose = b.getActionPose();
            if (heard(p, n, "不许动哦~")) ding = t;
        }
        assertTrue(ding > 0);
        // The freezing skill fires only on a boss tick count that divides by 120.
        assertEquals(0, b.f_19797_ % 120);
        assertEquals(10, p.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(70, p.m_21124_(MobEffects.f_19597_).m_19557_());
        assertEquals(128, p.m_21124_(MobEffects.f_19603_).m_19564_());
        S.tick(30);
        // A velocity set after the freeze is back to zero one tick later, so the player cannot
        // move while it lasts.
        S.run(() -> p.m_20334_(0.5, 0, 0));
        S.tick(1);
        assertEquals(Vec3.f_82478_, p.m_20184_());

        // Expected damage is 52 less 2, giving 50 for basic hits, and 52 times 1.05 less 2, giving
        // 52.6 for the stomp.
        List<Long> basics = times(p, 52F - 2F), stomps = times(p, 52F * 1.05F - 2F);
        assertTrue(basics.size() >= 3 && !stomps.isEmpty(), basics + " " + stomps);
        // Every basic hit before the freeze lands 7 ticks after a basic cast.
        for (long t : basics) assertTrue(t > ding || casts.contains(t - 7), "basic at " + t + ", casts " + casts);
        // The stomp lands 11 ticks after its cast; five ticks into that combo the player stands
        // exactly where the boss stood at the cast, and one tick earlier it does not.
        long combo = stomps.get(0) - 11;
        assertTrue(casts.contains(combo));
        assertEquals(bossAt.get(combo), playerAt.get(combo + 5));
        assertNotEquals(bossAt.get(combo), playerAt.get(combo + 4));
    }

    // ---- H6

    @Test
    void hantianStealsOnlyBladesAndReturnsThemToOwnersStillHere() {
        floor();
        ServerPlayer p = join("MirH6", 0, 0, 6), q = join("MirH6b", 0, 0, -6);
        S.run(() -> {
            p.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(SBItems.slashblade));
            q.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        });
        ImmortalKingsMirageEntity b = spawn();
        List<Long> steals = new ArrayList<>();
        for (int i = 0; i < 800 && steals.size() < 2; i++) {
            int n = p.chat.size();
            // p's hit result is kept because on the tick of a steal the hit must be refused.
            boolean landed = hit(b, p, 1F);
            hit(b, q, 1F);
            // q holds a non-blade item, which must never be taken.
            assertSame(Items.f_42383_, q.m_21205_().m_41720_());
            if (heard(p, n, "怎么刀都拿不稳")) {
                long t = L.m_46467_();
                steals.add(t);
                assertFalse(landed);
                assertTrue(p.m_21205_().m_41619_());
                assertSame(SBItems.slashblade, b.m_21205_().m_41720_());
                // The second steal stops the loop before the blade comes back, so the later logout
                // leaves the boss holding it.
                if (steals.size() == 2) break;
                S.tick(10);
                // Ten ticks after a steal exactly one hit of 52 times 1.1 less 2, 55.2, lands,
                // with the boss within 1.1 of the point 1.5 times the vector m_20154_ gives behind
                // p's position.
                assertEquals(List.of(t + 10), times(p, 52F * 1.1F - 2F));
                assertTrue(hDist(b, p.m_20182_().m_82546_(p.m_20154_().m_82490_(1.5))) < 1.1);
                // The blade is still away 21 ticks after the steal and back in p's hand on tick
                // 22, with the boss empty-handed.
                S.tick(11);
                assertTrue(p.m_21205_().m_41619_());
                S.tick(1);
                assertSame(SBItems.slashblade, p.m_21205_().m_41720_());
                assertTrue(b.m_21205_().m_41619_());
            }
            S.tick(1);
        }
        assertEquals(2, steals.size());
        // Steals must be at least 120 ticks apart.
        assertTrue(steals.get(1) - steals.get(0) >= 120, "steals " + steals);
        S.logout(p);
        S.tick(10);
        // With the owner gone, the stolen blade appears as an item entity exactly at the boss's
        // position.
        ItemEntity dropped = (ItemEntity) L.getAllEntities().stream().filter(e -> e instanceof ItemEntity i && i.m_32055_().m_41720_() == SBItems.slashblade).findFirst().orElseThrow();
        extras.add(dropped); // the owner is gone: the blade lies where the boss stands
        assertTrue(dropped.m_20270_(b) < 1e-6);
        S.tick(15);
        assertTrue(b.m_21205_().m_41619_());
        ServerPlayer back = S.joinPlayer("MirH6");
        players.add(back);
        // The returning player's inventory must not hold the blade, as it was dropped rather than
        // returned.
        for (int i = 0; i < back.m_150109_().m_6643_(); i++) assertNotSame(SBItems.slashblade, back.m_150109_().m_8020_(i).m_41720_());
    }

    // ---- H7

    @Test
    void zhishuiBlindsPlayersWithinFiftyAndStrikesFiveTimes() {
        ServerPlayer p = join("MirH7", 0, 0, 6);
        phaseTwo(p);
        long t = until(p, "躲得掉吗", 1200);
        S.tick(48);
        // Five hits of 99 times 0.7 less 2, 67.3, land at t and then 11, 23, 35 and 47 ticks after
        // it.
        assertEquals(List.of(t, t + 11, t + 23, t + 35, t + 47), times(p, 99F * 0.7F - 2F));
        MobEffectInstance blind = p.m_21124_(MobEffects.f_19610_);
        // 48 ticks after the line the checked effect still has between 46 and 52 ticks left.
        assertTrue(blind != null && blind.m_19557_() > 45 && blind.m_19557_() <= 52, "" + blind);
    }

    // ---- H8

    @Test
    void shunxingFreezesTargetAndSlashesWithFiveClones() {
        ServerPlayer p = join("MirH8", 0, 0, 6);
        ImmortalKingsMirageEntity b = phaseTwo(p);
        long t = until(p, "好好看，好好学", 1200);
        List<ImmortalKingsMirageEntity> clones = mirages().stream().filter(ImmortalKingsMirageEntity::isClone).toList();
        assertEquals(5, clones.size());
        for (ImmortalKingsMirageEntity c : clones) {
            // All five clones stand exactly 5 blocks from p horizontally, in pose 0, while the
            // main boss uses the basic slash pose.
            assertEquals(5, hDist(c, p.m_20182_()), 1e-6);
            assertEquals(0, c.getActionPose());
        }
        assertEquals(ImmortalKingsMirageEntity.POSE_BASIC_SLASH, b.getActionPose());
        assertEquals(10, p.m_21124_(MobEffects.f_19597_).m_19564_());
        // Hitting a clone is refused and the clone goes away at once.
        assertFalse(hit(clones.get(4), p, 1F));
        assertFalse(clones.get(4).m_6084_());
        S.tick(40);
        assertTrue(mirages().stream().noneMatch(ImmortalKingsMirageEntity::isClone));
        // Six hits of 99 times 0.65 less 2, 62.35, land at t and 5, 11, 17, 23 and 29 ticks after
        // it; all clones are gone 40 ticks on.
        assertEquals(List.of(t, t + 5, t + 11, t + 17, t + 23, t + 29), times(p, 99F * 0.65F - 2F));
    }

    // ---- H9

    @Test
    void starVoidHoldsPlayersInsideAtTwoHealthUntilItCloses() {
        ServerPlayer p = join("MirH9", 0, 0, 6);
        ImmortalKingsMirageEntity b = phaseTwo(p);
        // Aims health at 100000, below the 110000 threshold saved in H11, so the skill comes
        // within 100 ticks.
        zap(b, b.m_21223_() - 100000F);
        until(p, "让我看看，你能做到什么程度", 100);
        Vec3 cast = b.m_20182_();
        S.tick(60);
        // After 60 ticks the radius is full, though no player was in the cube when it started.
        assertEquals(38.5F, b.getStarVoidVisualRadius(), 1e-4); // no player was inside the small cube at first: it grew all the same
        assertEquals(2F, p.m_21223_()); // the player standing by is held once the cube takes it in
        S.run(() -> p.m_6021_(cast.f_82479_ + 45, cast.f_82480_, cast.f_82481_));
        S.tick(1);
        // Moving p 45 blocks away leaves the full cube empty, so it closes on the next tick and
        // p's health is restored.
        assertEquals(0F, b.getStarVoidVisualRadius()); // nobody left inside the full cube: it ends
        assertEquals(1e7F, p.m_21223_());
        S.run(b::m_146870_);

        b = phaseTwo(p);
        zap(b, b.m_21223_() - 100000F);
        long t = until(p, "让我看看，你能做到什么程度", 100);
        // The cube's centre is 17 above the boss, so p is put there to be inside from the start.
        Vec3 center = b.m_20182_().m_82520_(0, 17, 0);
        S.run(() -> p.m_6021_(center.f_82479_, center.f_82480_, center.f_82481_));
        float[] radius = new float[191];
        for (int k = 1; k <= 190; k++) {
            S.tick(1);
            radius[k] = b.getStarVoidVisualRadius();
            if (k == 100) assertEquals(2F, p.m_21223_());
        }
        // The radius grows by 38.5/60 each tick for 60 ticks, reaching 19.25 at tick 30 and 38.5
        // at tick 60; it holds, then shrinks to half at tick 175 and to 0 at tick 190.
        assertEquals(38.5F / 60, radius[1], 1e-4);
        assertEquals(19.25F, radius[30], 1e-4);
        assertEquals(38.5F, radius[100], 1e-4);
        assertEquals(19.25F, radius[175], 1e-4);
        assertEquals(0F, radius[190]);
        // When the cube closes, one hit of 99 times 10 less 2, 988, lands on the tick before
        // radius 0.
        assertEquals(List.of(t + 189), times(p, 99F * 10F - 2F));
    }

    // ---- H10

    @Test
    void bossBarAndMusicFollowListenersWithin96() throws Exception {
        ServerPlayer p = join("MirH10", 0, 0, 6);
        ImmortalKingsMirageEntity b = spawn();
        // The boss bar is a private field read by reflection.
        var field = ImmortalKingsMirageEntity.class.getDeclaredField("bossEvent");
        field.setAccessible(true);
        ServerBossEvent bar = (ServerBossEvent) field.get(b);
        assertEquals(BossEvent.BossBarColor.WHITE, bar.m_18862_());
        assertEquals(BossEvent.BossBarOverlay.PROGRESS, bar.m_18863_());
        assertEquals("仙王 - 残影", bar.m_18861_().getString());
        assertTrue(bar.m_8324_().contains(p));
        assertEquals(List.of("stop null", "play sstmod:immortal_kings_mirage_bgm"), music(p));
        S.tick(13);
        zap(b, 5000F);
        S.tick(1);
        // A zap of 5000 lowers the bar as if only 1000 were taken.
        assertEquals((b.m_21233_() - 1000F) / b.m_21233_(), bar.m_142717_(), 1e-6);
        S.tick(80);
        // Eighty ticks on, the music has not been sent again.
        assertEquals(2, music(p).size());

        put(p, 100, 0, 0);
        S.tick(40);
        // At 100 blocks the music stops for p; back within range a stop for all sounds is sent,
        // then the music is played again.
        assertEquals("stop sstmod:immortal_kings_mirage_bgm", music(p).get(2));
        put(p, 0, 0, 6);
        S.tick(40);
        assertEquals(List.of("stop null", "play sstmod:immortal_kings_mirage_bgm"), music(p).subList(3, 5));
        S.run(b::m_146870_);
        // Removing the boss stops the music and empties the bar's player list.
        assertEquals("stop sstmod:immortal_kings_mirage_bgm", music(p).get(5));
        assertTrue(bar.m_8324_().isEmpty());
    }

    static List<String> music(ServerPlayer p) {
        List<String> out = new ArrayList<>();
        for (Object k : p.f_8906_.sent) {
            if (k instanceof ClientboundStopSoundPacket s && s.f_133468_() == SoundSource.MUSIC) out.add("stop " + s.f_133467_());
            // Only music sounds at volume 0.85 and pitch 1 count as the boss's play packets.
            if (k instanceof ClientboundSoundPacket s && s.source() == SoundSource.MUSIC && s.volume() == 0.85F && s.pitch() == 1F)
                out.add("play " + s.sound().m_11660_());
        }
        return out;
    }

    // ---- H11

    @Test
    void savesLoadsStripsCompatEffectsAndTakesLeaveOnDeath() {
        ServerPlayer p = join("MirH11", 0, 0, 6);
        ImmortalKingsMirageEntity b = phaseTwo(p);
        CompoundTag tag = b.m_20240_(new CompoundTag());
        // Saved anchor, phase and next threshold, read back as ints.
        assertEquals(List.of(AX, AY, AZ, 2, 110000), List.of(tag.m_128451_("ActivityAnchorX"), tag.m_128451_("ActivityAnchorY"),
                tag.m_128451_("ActivityAnchorZ"), tag.m_128451_("MiragePhase"), tag.m_128451_("NextStarVoidHealthThreshold")));
        ImmortalKingsMirageEntity copy = S.call(() -> STEntityRegistry.IMMORTAL_KINGS_MIRAGE.m_20615_(L));
        copy.m_20258_(tag);
        assertEquals(2, copy.getPhase());
        assertFalse(copy.isNeutralState() || copy.isClone());
        tag.m_128405_("MiragePhase", 3);
        tag.m_128473_("NextStarVoidHealthThreshold");
        copy.m_20258_(tag);
        // A phase of 3 reads back as 1, and a missing threshold is saved again as 110000.
        assertEquals(1, copy.getPhase());
        assertEquals(110000, copy.m_20240_(new CompoundTag()).m_128451_("NextStarVoidHealthThreshold"));

        MobEffect honey = honey();
        Entity own = bee(b), players = bee(p);
        S.run(() -> b.m_7292_(new MobEffectInstance(honey, 200)));
        S.tick(1);
        // One tick after the honey effect is applied, the boss no longer has it; a bee owned by
        // the boss is removed, while one owned by the player stays.
        assertFalse(b.m_21023_(honey));
        assertFalse(own.m_6084_());
        assertTrue(players.m_6084_());

        S.tick(20);
        zap(b, 1e9F);
        // A killing zap makes the farewell line p's latest chat line and stops the music last.
        assertEquals("仙王残影：你，很不错，期待下次再见...", p.chat.get(p.chat.size() - 1).getString());
        assertEquals("stop sstmod:immortal_kings_mirage_bgm", music(p).get(music(p).size() - 1));
    }

    Entity bee(Entity owner) {
        Entity bee = S.call(() -> {
            var e = (net.minecraft.world.entity.projectile.Projectile) beeType().m_20615_(L);
            // The bee is owned by owner and starts at owner's position; it goes in extras so
            // cleanUp removes it.
            e.m_5602_(owner);
            e.m_146884_(owner.m_20182_());
            L.m_7967_(e);
            return e;
        });
        extras.add(bee);
        return bee;
    }

    static MobEffect honey() {
        var id = new net.minecraft.resources.ResourceLocation("confluence", "honey");
        // Registered only when the id is absent, so every test gets the same effect object.
        if (!net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.containsKey(id))
            net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.register(id, new MobEffect(MobEffectCategory.HARMFUL, 0xFFC000) {});
        return net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(id);
    }
}
