/*
 * Drives the summoned-sword entities on the shared server fixture and checks their timing, aim,
 * sounds, particles, damage and saved data. Swords are spawned directly or through doSlash and
 * startCombo, then the test ticks the server and compares positions, motion and health. hurts()
 * listens to LivingAttackEvent to record every hit made during an action. setUp snapshots the
 * entity set, and tearDown discards whatever appeared since, then logs out the joined players.
 * This keeps spawned mobs and swords from reaching later tests.
 */
package cn.renralia.sstmod;

import static cn.renralia.sstmod.SlashBladeContentTest.*;
import static org.junit.jupiter.api.Assertions.*;

import cn.renralia.sstmod.enitity.*;
import cn.renralia.sstmod.specialattack.SommonSwordSommon;
import java.util.*;
import java.util.function.Predicate;
import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import org.junit.jupiter.api.*;

class SummonedSwordsTest {
    /**
     * Casters spawn here, and mobs are offset from it along x and z.
     */
    private static final Vec3 HOME = new Vec3(-3000.5, 64, 0.5);
    private final List<ServerPlayer> joined = new ArrayList<>();
    private Set<Entity> before;

    @BeforeEach
    void setUp() { before = entities(); }

    @AfterEach
    void tearDown() {
        // Removes only entities that were not in the setUp snapshot.
        discardNew(before);
        joined.forEach(server::logout);
    }

    private ServerPlayer join(String name, Vec3 at) {
        ServerPlayer p = server.joinPlayer(name);
        joined.add(p);
        place(p, at);
        server.run(() -> p.m_21153_(p.m_21233_()));
        return p;
    }

    /**
     * The zombie has 20 health, and its f_22281_ base value is set to attack. Swords owned by it
     * are used in the strike and impact tests.
     */
    private static Zombie attacker(Vec3 at, double attack) {
        Zombie z = mob(at, 20);
        z.m_21051_(Attributes.f_22281_).m_22100_(attack);
        return z;
    }

    /**
     * Point half of m_20192_ above m_20182_, used as the centre that aim and placement checks
     * compare against.
     */
    private static Vec3 mid(Entity e) { return e.m_20182_().m_82520_(0, e.m_20192_() * 0.5, 0); }

    /**
     * Each fired sword or drive plays one of these sounds, so the count works as a fire count.
     */
    private static long flaps(ServerPlayer p) { return soundsTo(p).stream().filter(s -> s == SoundEvents.f_11893_).count(); }

    /** Each hurt (amount, health then) of each living entity while the action runs. */
    private static Map<LivingEntity, List<List<Float>>> hurts(Runnable action) {
        // Health is read when the event fires. The pairs are therefore not a running subtraction:
        // weak's second pair shows 41 after a hit of 2 from 150.
        Map<LivingEntity, List<List<Float>>> seen = new HashMap<>();
        listening(LivingAttackEvent.class, e -> seen.computeIfAbsent(e.getEntity(), k -> new ArrayList<>())
                .add(List.of(e.getAmount(), e.getEntity().m_21223_())), action);
        return seen;
    }

    private static void slowed(LivingEntity e) {
        // Expects 10 from m_19564_ and accepts 29 or 30 from m_19557_.
        MobEffectInstance slow = e.m_21124_(MobEffects.f_19597_);
        assertEquals(10, slow.m_19564_());
        assertTrue(slow.m_19557_() >= 29 && slow.m_19557_() <= 30);
    }

    // ---- E6 SumonSwordEntity

    @Test
    void sumonSwordsWaitOnTheCasterThenStrikeTheLockTarget() {
        // A sword with delay 100 and no caster, ticked once, already reports itFired(). On its
        // next tick it flies along m_20252_ at speed 3.
        SumonSwordEntity loose = server.call(() -> {
            SumonSwordEntity s = new SumonSwordEntity(STEntityRegistry.SUMON_SWORD, level);
            s.m_146884_(HOME.m_82520_(0, 5, -10));
            s.setDelay(100);
            level.m_7967_(s);
            s.m_6083_();
            return s;
        });
        assertTrue(loose.itFired());
        server.run(loose::m_6083_);
        assertVec(loose.m_20252_(0).m_82490_(3), loose.m_20184_());

        ServerPlayer caster = join("SwordCaster", HOME);
        ISlashBladeState state = blade(caster);
        // The first hit from these settings takes the target from 20 to 18.
        state.setBaseAttackModifier(10);
        state.setRefine(10);
        Zombie target = mob(HOME.m_82520_(10, 0, 0), 20);
        server.run(() -> {
            state.setTargetEntityId(target);
            SommonSwordSommon.doSlash(caster, false, 1.58, 41);
        });
        // Picks the doSlash sword that reports the caster through m_20202_ and has delay 100.
        SumonSwordEntity first = all(SumonSwordEntity.class).stream().filter(s -> s.m_20202_() == caster && s.getDelay() == 100).findFirst().get();
        // For 199 ticks it stays at the caster's position plus its offset, silent, with the target
        // untouched. On tick 200 it detaches and heads for mid(target) at speed 82.
        server.tick(199);
        assertEquals(caster, first.m_20202_());
        Vec3 waiting = first.m_20182_();
        assertVec(caster.m_20182_().m_82549_(first.getOffset()), waiting);
        assertEquals(List.of(0L, 20f), List.of(flaps(caster), target.m_21223_()));
        server.tick(1);
        assertNull(first.m_20202_());
        assertVec(mid(target).m_82546_(waiting).m_82541_().m_82490_(82), first.m_20184_());
        assertEquals(List.of(1L, 18f), List.of(flaps(caster), target.m_21223_()));
        // After setBroken the next hit costs 1 health instead of 2.
        state.setBroken(true);
        server.tick(2);
        assertEquals(17f, target.m_21223_());
    }

    @Test
    void unlockedSumonSwordAimsAtTheEntityElseThePointLookedAt() {
        ServerPlayer caster = join("SwordCaster", HOME);
        blade(caster);
        Zombie seen = mob(HOME.m_82520_(0, 0, 10), 20);
        // The first pass aims at the zombie. After m_146870_ on it, the second pass falls back to
        // the point 40 along m_20154_ from m_146892_.
        for (Vec3 aim : List.of(mid(seen), caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(40)))) {
            SumonSwordEntity s = server.call(() -> {
                SumonSwordEntity sword = new SumonSwordEntity(STEntityRegistry.SUMON_SWORD, level);
                sword.m_5602_(caster);
                sword.setOffset(new Vec3(2, 3, 0));
                // Delay 1 with the caster set through m_7998_, so two ticks are enough to fire at
                // speed 3.
                sword.setDelay(1);
                sword.m_7998_(caster, true);
                level.m_7967_(sword);
                return sword;
            });
            server.tick(2);
            assertVec(aim.m_82546_(s.m_20182_()).m_82541_().m_82490_(3), s.m_20184_());
            server.run(seen::m_146870_);
        }
    }

    // ---- E7, E8 SummonedSwordPlus

    private static Map<LivingEntity, List<List<Float>>> swordPlusStrike(Vec3 at, LivingEntity owner) {
        // Spawns a size-8 sword owned by owner and records each hurt during a single tick.
        return hurts(() -> {
            server.run(() -> {
                SummonedSwordPlus s = new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS, level);
                s.m_5602_(owner);
                s.setBaseSize(8);
                s.m_146884_(at);
                level.m_7967_(s);
            });
            server.tick(1);
        });
    }

    @Test
    void swordPlusStrikesEachLivingNonOwnerInItsBoxOnce() {
        // These numbers need exactly one player online. The second half joins another player and
        // also lowers the owner's attack to 5. The large hit then becomes 229028 instead of
        // 114514.
        assertEquals(1, server.m_7416_(), "solo");
        Vec3 at = HOME.m_82520_(0, 1, 10);
        Zombie owner = attacker(at.m_82520_(0, -1, -1.5), 10);
        // weak and strong are 1.5 to either side of the sword, and outside is 3 along z. Only the
        // first two are struck.
        Zombie weak = mob(at.m_82520_(1.5, -1, 0), 150), strong = mob(at.m_82520_(-1.5, -1, 0), 500), outside = mob(at.m_82520_(0, -1, 3), 20);
        Map<LivingEntity, List<List<Float>>> hurts = swordPlusStrike(at, owner);
        // Each victim takes three hits: 2, a large one, then 1. weak dies. strong's large hit is
        // 140, and it ends at 360.
        assertEquals(List.of(List.of(2f, 150f), List.of(114514f, 41f), List.of(1f, 0f)), hurts.get(weak));
        assertTrue(weak.m_21224_());
        assertEquals(List.of(List.of(2f, 500f), List.of(140f, 498f), List.of(1f, 360f)), hurts.get(strong));
        assertEquals(360f, strong.m_21223_());
        // owner and outside take no hit, and a tick later neither strong nor outside has lost more
        // health.
        assertEquals(Set.of(weak, strong), hurts.keySet());
        slowed(strong);
        assertTrue(StunManager.isStunned(strong));
        server.tick(1);
        assertEquals(List.of(360f, 20f), List.of(strong.m_21223_(), outside.m_21223_()));

        join("SwordSecond", HOME);
        Vec3 at2 = at.m_82520_(0, 0, 20);
        Zombie next = mob(at2.m_82520_(1.5, -1, 0), 150);
        hurts = swordPlusStrike(at2, attacker(at2.m_82520_(0, -1, -1.5), 5));
        assertEquals(List.of(List.of(2f, 150f), List.of(229028f, 41f), List.of(1f, 0f)), hurts.get(next));

        // Built on a client level, so the strike is skipped while the base tick still moves it.
        SummonedSwordPlus onClient = new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS, new ClientLevel(Level.f_46428_));
        onClient.doFire();
        onClient.m_20256_(new Vec3(0, 0, 1));
        onClient.m_8119_();
        assertEquals(1, onClient.m_20189_(), 1e-9); // no strike on the client, but the base tick still flies it
    }

    @Test
    void swordPlusKeepsBaseSizeAndParticleInItsSave() {
        // Defaults are 1 and true, and saving writes the BaseSize and Particle keys. A tag without
        // them loads as 0 and false, not the defaults.
        List<Object> loaded = server.call(() -> {
            SummonedSwordPlus s = new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS, level);
            List<Object> defaults = List.of(s.getBaseSize(), s.getParticle());
            s.setBaseSize(10);
            s.setParticle(false);
            CompoundTag tag = s.m_20240_(new CompoundTag());
            SummonedSwordPlus copy = new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS, level), bare = new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS, level);
            copy.m_20258_(tag);
            bare.m_20258_(new CompoundTag());
            return List.of(defaults, tag.m_128457_("BaseSize"), tag.m_128441_("Particle"), copy.getBaseSize(), copy.getParticle(), bare.getBaseSize(), bare.getParticle());
        });
        assertEquals(List.of(List.of(1f, true), 10f, true, 10f, false, 0f, false), loaded);
    }

    // ---- E9 FazhenEntity

    @Test
    void fazhenLaunchesWithItsSoundThenLocksOnFollowsAndFades() {
        ServerPlayer caster = join("SwordCaster", HOME);
        blade(caster);
        // The high health on both lets them survive the fazhen's hits, so their health and motion
        // can be compared.
        Zombie target = mob(HOME.m_82520_(6, 0, 0), 500);
        ServerPlayer bystander = join("SwordBystander", HOME.m_82520_(8, 0, 0));
        server.run(() -> {
            bystander.m_21051_(Attributes.f_22276_).m_22100_(10000);
            bystander.m_21153_(10000);
        });
        // One tick after the sakura combo there is exactly one FazhenEntity with no m_20202_. The
        // caster has heard only the SAKURA sound.
        startCombo(caster, "sstmod:sakura");
        server.tick(1);
        List<FazhenEntity> fazhen = all(FazhenEntity.class);
        assertEquals(1, fazhen.size());
        FazhenEntity f = fazhen.get(0);
        assertNull(f.m_20202_());
        assertEquals(List.of(Sstmod.SoundAbout.SAKURA.get()), soundsTo(caster));

        // On the next tick it sits one below mid(target). Both entities are hurt, but only the
        // bystander's motion changes.
        server.tick(1);
        assertVec(mid(target).m_82520_(0, -1, 0), f.m_20182_());
        assertTrue(target.m_21223_() < 500 && bystander.m_21223_() < 10000);
        assertEquals(Vec3.f_82478_, target.m_20184_());
        assertNotEquals(Vec3.f_82478_, bystander.m_20184_());

        // Moving the target 3 along z shows the fazhen follows it within one tick.
        place(target, HOME.m_82520_(6, 0, 3));
        server.tick(1);
        assertVec(mid(target).m_82520_(0, -1, 0), f.m_20182_());
        // At 40 ticks after the combo, getPso is 1 and it is alive. At 41 it is gone.
        server.tick(37);
        assertEquals(List.of(1, true), List.of(f.getPso(), f.m_6084_()));
        server.tick(1);
        assertFalse(f.m_6084_());
    }

    @Test
    void fazhenWithNothingAroundGoesToTheCastersLookPoint() {
        ServerPlayer caster = join("SwordCaster", HOME);
        blade(caster);
        startCombo(caster, "sstmod:sakura");
        server.tick(2);
        FazhenEntity f = all(FazhenEntity.class).get(0);
        // With nothing to lock on, it goes one below the same look point the unlocked sword falls
        // back to.
        assertVec(caster.m_146892_().m_82549_(caster.m_20154_().m_82490_(40)).m_82520_(0, -1, 0), f.m_20182_());
    }

    // ---- E10, E11 DrivePROEntity

    @Test
    void drivesLaunchAtOnceReaimTrailAndFade() {
        ServerPlayer caster = join("SwordCaster", HOME);
        blade(caster);
        Zombie target = mob(HOME.m_82520_(10, 0, 20), 20);
        // snwc spawns 35 drives within one tick, none attached, each playing one f_11893_ sound.
        startCombo(caster, "sstmod:snwc");
        server.tick(1);
        List<DrivePROEntity> drives = all(DrivePROEntity.class);
        assertEquals(35, drives.size());
        assertTrue(drives.stream().allMatch(d -> d.m_20202_() == null));
        assertEquals(35, flaps(caster));

        // Counts only particles added after this index: 70 of type f_175826_ over two ticks, which
        // is one per drive per tick.
        int particles = level.particles.size();
        server.tick(2);
        assertEquals(70, level.particles.subList(particles, level.particles.size()).stream().filter(p -> p.type() == ParticleTypes.f_175826_).count());
        // Drives with delay under 8 are not yet aimed after 3 ticks. On tick 4 all point within
        // roughly 8 degrees of mid(target), since the dot product is above 0.99.
        List<DrivePROEntity> near = drives.stream().filter(d -> d.getDelay() < 8).toList();
        Predicate<DrivePROEntity> aimed = d -> d.m_20184_().m_82541_().m_82526_(mid(target).m_82546_(d.m_20182_()).m_82541_()) > 0.99;
        assertTrue(near.stream().noneMatch(aimed));
        server.tick(1);
        assertTrue(near.stream().allMatch(aimed));

        // With the target removed, all drives are alive 47 ticks after the combo and none are
        // alive at 52.
        server.run(target::m_146870_);
        server.tick(43);
        assertTrue(drives.stream().allMatch(Entity::m_6084_));
        server.tick(5);
        assertTrue(drives.stream().noneMatch(Entity::m_6084_));
    }

    @Test
    void driveImpactHitsEveryLivingNonOwnerAround() {
        Vec3 at = HOME.m_82520_(0, 1, 20);
        // owner is 1.5 along z from the drive, hit and near are 2 either side along x, and far is
        // 3.5 along z.
        Zombie owner = attacker(at.m_82520_(0, -1, 1.5), 10);
        Zombie hit = mob(at.m_82520_(2, -1, 0), 1000), near = mob(at.m_82520_(-2, -1, 0), 1000), far = mob(at.m_82520_(0, -1, 3.5), 1000);
        server.run(() -> {
            DrivePROEntity d = new DrivePROEntity(STEntityRegistry.DRIVE_PRO, level);
            d.m_5602_(owner);
            // With damage 35, hit drops from 1000 to 260 and near to 295 after one tick. far and
            // the owner keep full health.
            d.setDamage(35);
            d.m_146884_(at);
            d.m_20256_(new Vec3(3, 0, 0));
            level.m_7967_(d);
        });
        server.tick(1);
        assertEquals(List.of(260f, 295f, 1000f, 20f), List.of(hit.m_21223_(), near.m_21223_(), far.m_21223_(), owner.m_21223_()));
        slowed(hit);
        slowed(near);
    }
}
