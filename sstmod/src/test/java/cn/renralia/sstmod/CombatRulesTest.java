/*
 * Tests the mod's damage rules on a launched integrated server, with Dev as the only player
 * online. Each helper runs on the server thread through server.call or server.run: it resets Dev,
 * arms him, then either hurts a mob or has a mob hurt him. It then reads back the final
 * LivingDamageEvent, which a lowest-priority listener stored under the hurt entity. Helpers remove
 * the event they read, so the next hit starts from a map without it. Listeners are added once per
 * class and dropped in unlisten, and Dev's main-hand stack is saved before each test and put back
 * after it.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.SBItems;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** JOBS.md C1-C6: Sstmod's LivingDamageEvent rules, with the local player alone online (n = 1). */
class CombatRulesTest {
    /**
     * Tolerance for float results; expected values such as 7.6 or 1.9 have no exact float form.
     */
    private static final float EPS = 1e-4F;
    /**
     * DULL is the action-bar line and QUEST the chat line that a hit below a gate's refine leaves,
     * as refineGateBreaksDullBlades checks.
     */
    private static final String DULL = "你的刀还不够锋利，下次再来吧!", QUEST = "请前往任务书查看最低段数需求！";
    /** ns:path[,path...] min-refine amount -> amount at that refine; one below: amount x C1 factor (if given) x 0.25, blade broken. */
    private static final String[] GATES = {
            "minecraft:wither 30 5 2", "twilightforest:hydra 65 20 17", "twilightforest:snow_queen 65 20 18",
            "twilightforest:ur_ghast 65 20 4", "blue_skies:alchemist 90 20 15", "blue_skies:summoner 90 110 93",
            "blue_skies:starlit_crusher 125 20 14", "blue_skies:arachnarch 125 100 81",
            "legendary_monsters:dune_sentinel,ancient_guardian,posessed_paladin,frostbitten_golem,overgrown_colossus 35 20 8",
            "legendary_monsters:shulker_mimic,endersent 50 20 7", "legendary_monsters:cloud_golem 170 20 126",
            "legendary_monsters:cloud_golem 170 40 38", "animatedmobsmod:ender_king 175 100 42",
            "minecraft:warden 165 100 66", "minecraft:ender_dragon 320 20 7", "minecraft:ender_dragon 320 50 33",
            "corundumguardian:corundum_guardian 320 20 18", "callfromthedepth_:deepdarkestspawn 190 100 28 0.5",
            "callfromthedepth_:deepdarkestspwansecondphase 190 100 28 0.4",
            "callfromthedepth_:agonysoul,injuredmarbleguard 170 100 62 0.25", "monsterexpansion:skrythe 999 1000 640",
            "monsterexpansion:skrythe 999 100000 30000"};

    /**
     * Holds the newest damage event per hurt entity, so a later event for the same entity replaces
     * the earlier one. It is a concurrent map because the listener writes on the server thread
     * while refineGateBreaksDullBlades reads Dev's entry from the test thread.
     */
    private static final Map<LivingEntity, LivingDamageEvent> damage = new ConcurrentHashMap<>();
    /**
     * Every attack event in arrival order, kept until cleared; bossAttackersScaleOrRepeatTheirHits
     * clears it before the hit it inspects.
     */
    private static final List<LivingAttackEvent> attacks = new CopyOnWriteArrayList<>();
    /**
     * Held in fields so the same consumer instances reach addListener and unregister.
     */
    private static final Consumer<LivingDamageEvent> onDamage = e -> damage.put(e.getEntity(), e);
    private static final Consumer<LivingAttackEvent> onAttack = attacks::add;
    private static IntegratedServer server;
    private static ServerPlayer dev;
    /**
     * Dev's main-hand stack when the current test began; restoreDev puts it back.
     */
    private static ItemStack held;

    @BeforeAll
    static void listen() {
        server = IntegratedServer.launch();
        // LOWEST priority with receiveCanceled true, so the captured event carries the amount and
        // cancel flag left by every other listener, including ones that cancel it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingDamageEvent.class, onDamage);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, LivingAttackEvent.class, onAttack);
    }

    @AfterAll
    static void unlisten() {
        MinecraftForge.EVENT_BUS.unregister(onDamage);
        MinecraftForge.EVENT_BUS.unregister(onAttack);
        // Drops the mobs and events still referenced after the last test.
        damage.clear();
        attacks.clear();
    }

    @BeforeEach
    void takeDev() {
        // Read again for each test, so each test uses the ServerPlayer the server reports at that
        // moment.
        dev = server.player();
        held = dev.m_21205_();
    }

    @AfterEach
    void restoreDev() {
        // Runs on the server thread: reset first, then the saved stack goes back into the main
        // hand.
        server.run(() -> {
            reset();
            dev.m_21008_(InteractionHand.MAIN_HAND, held);
        });
    }

    /** Full health, no effects, no running Woshi; the item use just posted keeps Woshi (D9) out of these hits. */
    private static void reset() {
        // Maximum health and a zero hurt cooldown, so each hit lands in full and health checks
        // such as the 19 after a dull hit start from the maximum.
        dev.m_21153_(dev.m_21233_());
        dev.f_19802_ = 0;
        // Copied first so that removing effects does not change the live collection the loop
        // walks.
        for (MobEffectInstance e : List.copyOf(dev.m_21220_())) dev.m_21195_(e.m_19544_());
        // Removing this persistent key ends any Woshi; GameBusHandlersTest reads Woshi's end time
        // from the same key.
        dev.getPersistentData().m_128473_("sstmod_woshi_effect_end");
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(dev, InteractionHand.OFF_HAND));
    }

    private static LivingEntity mob(String id) {
        LivingEntity mob = (LivingEntity) EntityType.modMob(id).m_20615_(server.m_129783_());
        // Max health and health of 1.0E6 keep the mob alive through every amount used here, up to
        // the 100000 in the last GATES row.
        mob.m_21051_(Attributes.f_22276_).m_22100_(1.0E6);
        mob.m_21153_(1.0E6F);
        return mob;
    }

    /** Dev, holding the weapon, hurts a fresh mob of this id (as Dev's summoned sword does); the damage event as the flow leaves it. */
    private static LivingDamageEvent hit(String id, ItemStack weapon, float amount) {
        // The mob is made in its own server call, before the one that resets Dev and hits it.
        return hit(server.call(() -> mob(id)), weapon, amount, false);
    }

    /** direct: the LivingDamageEvent the flow would post, without the mob's own hurt shaping the amount first. */
    private static LivingDamageEvent hit(LivingEntity mob, ItemStack weapon, float amount, boolean direct) {
        return server.call(() -> {
            reset();
            dev.m_21008_(InteractionHand.MAIN_HAND, weapon);
            // The source has Dev in both entity slots.
            DamageSource source = dev.m_269291_().m_269104_(dev, dev);
            // With direct, the rules see exactly amount; otherwise the mob's hurt runs first and
            // may change the amount or stop it before the event.
            if (direct) MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(mob, source, amount));
            else mob.m_6469_(source, amount);
            // Takes the event out of the map; the result is null if no damage event reached the
            // listener.
            return damage.remove(mob);
        });
    }

    /** A mob of this id attacks Dev; the amount Dev's damage event ends with. */
    private static float hitDev(String id, float amount) {
        return server.call(() -> {
            reset();
            // The fresh mob is only named as the attacker; it is never hurt.
            dev.m_6469_(dev.m_269291_().m_269333_(mob(id)), amount);
            return damage.remove(dev).getAmount();
        });
    }

    private static ItemStack blade(int refine) {
        ItemStack stack = new ItemStack(SBItems.slashblade);
        // state returns null when the stack has no blade capability, so this relies on the
        // slashblade item having one.
        state(stack).setRefine(refine);
        return stack;
    }

    private static ISlashBladeState state(ItemStack stack) {
        return stack.getCapability(CapabilitySlashBlade.BLADESTATE).orElse(null);
    }

    static Item item(String id) {
        // Shares ServerJobsTest's item lookup with default properties; GameBusHandlersTest calls
        // this too.
        return ServerJobsTest.item(id, new Item.Properties());
    }

    private static String last(List<Component> messages) {
        // Text of the newest message, or null when none has arrived.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    private static void assertEffect(MobEffect effect, int amplifier, int duration) {
        // Checks amplifier, then remaining duration, of Dev's instance of the effect.
        MobEffectInstance e = dev.m_21124_(effect);
        assertEquals(amplifier, e.m_19564_());
        assertEquals(duration, e.m_19557_());
    }

    @Test
    void targetFactorsWeaponRuleAndProjectEPicks() {
        // A blade hit on luxtructosaurus is tripled (10 to 30), while on a zombie 10 stays 10.
        assertEquals(30, hit("alexscaves:luxtructosaurus", blade(0), 10).getAmount(), EPS);
        assertEquals(10, hit("minecraft:zombie", blade(0), 10).getAmount(), EPS);
        // The non-blade stack and the empty hand both scale by 0.38 (20 to 7.6), and
        // luxtructosaurus gets the same 0.38 with no tripling (10 to 3.8).
        assertEquals(7.6F, hit("minecraft:zombie", new ItemStack(Items.f_42388_), 20).getAmount(), EPS);
        assertEquals(7.6F, hit("minecraft:zombie", ItemStack.f_41583_, 20).getAmount(), EPS);
        assertEquals(3.8F, hit("alexscaves:luxtructosaurus", new ItemStack(Items.f_42388_), 10).getAmount(), EPS);
        for (String pick : new String[]{"projecte:dm_pick", "projecte:rm_pick"}) {
            LivingDamageEvent e = hit("minecraft:zombie", new ItemStack(item(pick)), 20);
            // Both picks' hits end canceled with amount 0.
            assertTrue(e.isCanceled(), pick);
            assertEquals(0, e.getAmount(), pick);
        }
    }

    @Test
    void bossesTakeNothingButBladeHits() {
        // Chat size is taken first to show that the refusal writes only to the action bar.
        int chat = dev.chat.size();
        assertEquals(0, hit("minecraft:wither", new ItemStack(Items.f_42383_), 20).getAmount());
        assertEquals("请使用拔刀剑!", last(dev.actionBar));
        assertEquals(0, hit("twilightforest:naga", ItemStack.f_41583_, 20).getAmount());
        assertEquals(chat, dev.chat.size());
        // Unlike a dull blade, this refusal applies no f_19597_ effect to Dev.
        assertFalse(dev.m_21023_(MobEffects.f_19597_));
    }

    @Test
    void refineGateBreaksDullBlades() {
        // At refine 30, the wither's minimum, 10 becomes 3.
        assertEquals(3, hit("minecraft:wither", blade(30), 10).getAmount(), EPS);

        ItemStack dull = blade(29);
        // Snapshot of sent packets, so the sound check only looks at packets from this hit.
        int sent = dev.f_8906_.sent.size();
        // Refine 29 is one below the gate, so 10 x 0.25 = 2.5, and the blade ends broken with
        // damage at its maximum.
        assertEquals(2.5F, hit("minecraft:wither", dull, 10).getAmount(), EPS);
        assertTrue(state(dull).isBroken());
        assertEquals(state(dull).getMaxDamage(), state(dull).getDamage());
        // Dev lost 1 health; removing his event also checks its damage type and leaves the map
        // clean.
        assertEquals(19, dev.m_21223_(), EPS);
        assertTrue(damage.remove(dev).getSource().m_276093_(DamageTypes.f_286979_));
        assertEffect(MobEffects.f_19597_, 2, 100);
        assertEffect(MobEffects.f_19599_, 2, 100);
        assertEffect(MobEffects.f_19604_, 3, 180);
        assertTrue(dev.f_8906_.sent.stream().skip(sent).anyMatch(p -> p instanceof ClientboundSoundPacket s && s.sound() == SoundEvents.f_11669_));
        assertEquals(DULL, last(dev.actionBar));
        assertEquals(QUEST, last(dev.chat));

        ItemStack iron = new ItemStack(Items.f_42383_);
        // A non-blade hit on ur_ghast gives 20 x 0.38 = 7.6, times 0.25 = 1.9, with the DULL line,
        // and m_41783_ on the stack stays null.
        assertEquals(1.9F, hit("twilightforest:ur_ghast", iron, 20).getAmount(), EPS);
        assertEquals(DULL, last(dev.actionBar));
        assertNull(iron.m_41783_());
    }

    @Test
    void everyGateHasItsRefineAndRule() {
        for (String row : GATES) {
            // The first field splits on ':' and ',', so paths[0] is the namespace and each later
            // entry forms its own id with it.
            String[] f = row.split(" "), paths = f[0].split("[:,]");
            int min = Integer.parseInt(f[1]);
            // The fifth field is optional and defaults to 1. For the deepdarkestspawn row, refine
            // 190 turns 100 into 28, while refine 189 gives 100 x 0.5 x 0.25 = 12.5.
            float amount = Float.parseFloat(f[2]), factor = f.length > 4 ? Float.parseFloat(f[4]) : 1;
            for (int i = 1; i < paths.length; i++) {
                String id = paths[0] + ":" + paths[i];
                // One mob takes both hits; direct posting keeps its own hurt from changing the
                // amount between them.
                LivingEntity mob = server.call(() -> mob(id));
                assertEquals(Float.parseFloat(f[3]), hit(mob, blade(min), amount, true).getAmount(), EPS, id);
                ItemStack dull = blade(min - 1);
                assertEquals(amount * factor * 0.25F, hit(mob, dull, amount, true).getAmount(), EPS, id);
                assertTrue(state(dull).isBroken(), id);
            }
        }
        int chat = dev.chat.size();
        // Skrythe at 998, one below its gate, shows its own action-bar line and adds no chat line,
        // unlike QUEST elsewhere.
        hit("monsterexpansion:skrythe", blade(998), 20);
        assertEquals("需将刀剑打磨至最一流，才有挑战它的资格！", last(dev.actionBar));
        assertEquals(chat, dev.chat.size());
        for (String id : new String[]{"iceandfire:fire_dragon", "iceandfire:ice_dragon", "iceandfire:lightning_dragon"}) {
            // A default dragon takes a refine-0 blade hit of 20 unchanged. After
            // setAgeInTicks(1_800_000) a gate applies: refine 90 turns 100 into 36, and refine 89
            // gives 100 x 0.25 = 25.
            assertEquals(20, hit(id, blade(0), 20).getAmount(), EPS, id);
            EntityDragonBase old = (EntityDragonBase) server.call(() -> mob(id));
            old.setAgeInTicks(1_800_000);
            assertEquals(36, hit(old, blade(90), 100, true).getAmount(), EPS, id);
            assertEquals(25, hit(old, blade(89), 100, true).getAmount(), EPS, id);
        }
    }

    @Test
    void bossAttackersScaleOrRepeatTheirHits() {
        // Dev's own event: a warden's 10 ends at 4.5 and an arachnarch's 10 at 5.5, while an ender
        // dragon's 4 is raised to 10.
        assertEquals(4.5F, hitDev("minecraft:warden", 10), EPS);
        assertEquals(5.5F, hitDev("blue_skies:arachnarch", 10), EPS);
        assertEquals(10, hitDev("minecraft:ender_dragon", 4), EPS);
        // Cleared so the search below only sees attack events from the wither hit.
        attacks.clear();
        assertEquals(10, hitDev("minecraft:wither", 10), EPS);
        assertEquals(20 - 10 - 1.7F, dev.m_21223_(), EPS); // the extra hit lands inside the hurt cooldown, once
        // The extra hit must appear as an attack event on Dev for 1.7, from a source whose entity
        // type is f_20496_; on failure the message lists every event.
        assertTrue(attacks.stream().anyMatch(a -> a.getEntity() == dev && Math.abs(a.getAmount() - 1.7F) < EPS
                && a.getSource().m_7639_().m_6095_() == EntityType.f_20496_), attacks::toString);
    }
}
