/*
 * Calls the targets of combat mixins the way SlashBlade or the other mod calls them, with a fresh
 * server and player for each test. Entities come from spawn at separate x positions (3000, 3100,
 * 3200, and so on) and are recorded in spawned, so leave can deal with them on the server thread
 * before logout. passed captures the damage amounts that reach a hurt call through
 * LivingAttackEvent, and most tests read a mixin's effect from it. Blades are built with a base
 * attack, refine and kill count set through their blade state capability.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.InputCommand;
import mods.flammpfeil.slashblade.util.PlayerAttackHelper;
import mods.flammpfeil.slashblade.util.TargetSelector;
import net.miauczel.legendary_monsters.entity.custom.Cloud_GolemEntity;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** F1, F2, F7, F8, F10, F12, F13: each mixin's target called as SlashBlade or the other mod calls it. */
class MixinsCombatTest {
    private IntegratedServer server;
    private ServerPlayer player;
    /**
     * Filled by spawn and read by leave. JUnit makes a new instance for each test, so the list
     * holds only the current test's entities.
     */
    private final List<Entity> spawned = new ArrayList<>();

    @BeforeEach
    void join() {
        server = IntegratedServer.launch();
        player = server.joinPlayer("MixCombat");
    }

    @AfterEach
    void leave() {
        // Applies m_146870_ to every spawned entity on the server thread before the player logs
        // out.
        server.run(() -> spawned.forEach(Entity::m_146870_));
        server.logout(player);
    }

    @SuppressWarnings("unchecked")
    private <T extends Entity> T spawn(String id, double x) {
        return server.call(() -> {
            // The cast is unchecked, so a wrong T only fails, with ClassCastException, where the
            // caller assigns the result. Creating the entity, placing it at (x, 64, 0) and adding
            // it to the level all happen inside server.call.
            T e = (T) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)).m_20615_(server.m_129783_());
            e.m_6034_(x, 64, 0);
            server.m_129783_().m_7967_(e);
            spawned.add(e);
            return e;
        });
    }

    /** The amounts handed to LivingEntity.hurt (LivingAttackEvent, posted first) for target while action runs. */
    private List<Float> passed(LivingEntity target, Runnable action) {
        List<Float> seen = new ArrayList<>();
        // Matches the target by identity, so events for any other entity hurt during the action
        // are ignored.
        Consumer<LivingAttackEvent> l = e -> { if (e.getEntity() == target) seen.add(e.getAmount()); };
        // HIGHEST priority records the amount before lower-priority handlers can change it.
        // receiveCancelled set to true keeps events that were already cancelled.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingAttackEvent.class, l);
        // Unregistered in finally so a throwing action cannot leave the listener collecting
        // amounts in later tests.
        try { server.run(action); } finally { MinecraftForge.EVENT_BUS.unregister(l); }
        return seen;
    }

    private static ItemStack blade(float base, int refine, int kills) {
        ItemStack blade = new ItemStack(SBItems.slashblade);
        ISlashBladeState s = state(blade);
        s.setBaseAttackModifier(base);
        s.setRefine(refine);
        s.setKillCount(kills);
        return blade;
    }

    private static ISlashBladeState state(ItemStack blade) {
        // Yields null when the stack has no blade state, which makes blade() throw a
        // NullPointerException.
        return blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
    }

    @Test
    void maidIsNeverASlashTarget() {
        LivingEntity maid = spawn("touhou_little_maid:maid", 3000), zombie = spawn("minecraft:zombie", 3001);
        // The box spans x 2990 to 3010, around both the maid at 3000 and the zombie at 3001. Only
        // the selector's filtering can leave the maid out.
        List<LivingEntity> targets = server.call(() -> TargetSelector.getTargettableEntitiesWithinAABB(
                server.m_129783_(), player, new AABB(2990, 54, -10, 3010, 74, 10)));
        assertEquals(List.of(zombie), targets);
        assertTrue(maid.m_6084_());
    }

    @Test
    void absorberTakesPartOfAPlayersHitAndAlmostNoneOfTheRest() {
        LivingEntity absorber = spawn("illageandspillage:absorber", 3100);
        // One melee hit of 20 must reach the event exactly once, with an amount from 7 to 15.
        // Those are the bounds of 20 x (0.75 - 0.4 rand) at rand 1 and rand 0.
        List<Float> melee = passed(absorber, () -> absorber.m_6469_(player.m_269291_().m_269075_(player), 20));
        assertEquals(1, melee.size());
        assertTrue(melee.get(0) >= 7 && melee.get(0) <= 15, "20 x (0.75 - 0.4 rand): " + melee);
        absorber.f_19802_ = 0;
        // A summoned sword is used as the projectile in the second source; the same nominal 20
        // must arrive as exactly 1.0.
        Entity arrow = new EntityAbstractSummonedSword(SlashBlade.RegistryEvents.SummonedSword, server.m_129783_());
        assertEquals(List.of(1.0F), passed(absorber, () -> absorber.m_6469_(player.m_269291_().m_269104_(arrow, player), 20)));
    }

    @Test
    void rankAndRefineAddToABladeHitAndCriticalsHitHarder() {
        LivingEntity target = spawn("minecraft:zombie", 3200);
        server.run(() -> {
            // On the server thread the target gets 1000 through f_22276_ and m_21153_, and the
            // player's f_22281_ base is set to 20. The held blade has base 10 and refine 100, and
            // the rank capability gets 600 raw points stamped with the current m_46467_ time.
            target.m_21051_(Attributes.f_22276_).m_22100_(1000);
            target.m_21153_(1000);
            player.m_21051_(Attributes.f_22281_).m_22100_(20);
            player.m_21008_(InteractionHand.MAIN_HAND, blade(10, 100, 0));
            player.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(r -> {
                r.setRawRankPoint(600);
                r.setLastUpdate(server.m_129783_().m_46467_());
            });
        });
        assertEquals(73.7F, passed(target, () -> PlayerAttackHelper.attack(player, target, 1.0F)).get(0), 1e-3);
        target.f_19802_ = 0;
        // With f_19789_ at 2.0 the same attack must arrive as 176.88, which is 2.4 times the 73.7
        // above; f_19789_ goes back to 0 afterwards.
        player.f_19789_ = 2.0F;
        assertEquals(176.88F, passed(target, () -> PlayerAttackHelper.attack(player, target, 1.0F)).get(0), 1e-2);
        player.f_19789_ = 0;
    }

    @Test
    void bladeAttackFollowsTheRefineCurve() {
        // Each row gives refine, kills and the expected total attack modifier. Refine 512 gives
        // 78.88 but 513 gives 92.06, a jump of 13.18 for one point. At refine 50, going from 0 to
        // 1000 kills adds 0.82 (10.82 to 11.64).
        double[][] cases = {{50, 1000, 11.64}, {512, 1000, 78.88}, {513, 1000, 92.06}, {50, 0, 10.82}};
        for (double[] c : cases)
            assertEquals(c[2], attack(blade(10, (int) c[0], (int) c[1])), 1e-2, "refine " + c[0] + ", kills " + c[1]);
        // Once broken, the total is -0.5 even with refine 300 and 1000 kills.
        ItemStack broken = blade(10, 300, 1000);
        state(broken).setBroken(true);
        assertEquals(-0.5, attack(broken), 1e-6);
    }

    private static double attack(ItemStack blade) {
        // Sums the amounts of every main-hand modifier under f_22281_, whatever their operation;
        // an empty list sums to 0.
        return blade.m_41638_(EquipmentSlot.MAINHAND).get(Attributes.f_22281_).stream().mapToDouble(AttributeModifier::m_22218_).sum();
    }

    @Test
    void summonedSwordDamageFollowsTheRefineWithPower() {
        // At power 5, refine 300, 200 and 100 give 21, 16 and 9. With no power enchantment, refine
        // 300 gives only 1.
        assertEquals(21.0, summonedSwordDamage(300, 5), 1e-6);
        assertEquals(16.0, summonedSwordDamage(200, 5), 1e-6);
        assertEquals(9.0, summonedSwordDamage(100, 5), 1e-6);
        assertEquals(1.0, summonedSwordDamage(300, 0), 1e-6);
    }

    private double summonedSwordDamage(int refine, int power) {
        ItemStack blade = blade(10, refine, 0);
        // Power 0 leaves the blade unenchanted instead of adding a level-0 enchantment.
        if (power > 0) blade.m_41663_(Enchantments.f_44988_, power);
        return server.call(() -> {
            player.m_21008_(InteractionHand.MAIN_HAND, blade);
            // Reports M_DOWN becoming held with nothing held before, the input change this test
            // relies on to produce a summoned sword.
            InputCommandEvent.onInputChange(player, EnumSet.noneOf(InputCommand.class), EnumSet.of(InputCommand.M_DOWN), EnumSet.of(InputCommand.M_DOWN));
            // Takes the first summoned sword in the level owned by this player, and orElseThrow
            // fails the test if there is none. m_146870_ is applied to it before its damage is
            // read.
            EntityAbstractSummonedSword sword = server.m_129783_().getAllEntities().stream()
                    .filter(e -> e instanceof EntityAbstractSummonedSword s && s.m_19749_() == player)
                    .map(e -> (EntityAbstractSummonedSword) e).findFirst().orElseThrow();
            sword.m_146870_();
            return sword.getDamage();
        });
    }

    @Test
    void cloudGolemHealsNotAloneIsHurtMoreOftenAndHarderInItsBreakWindow() {
        Cloud_GolemEntity golem = spawn("legendary_monsters:cloud_golem", 3300);
        // The golem starts at 350 from m_21233_. Set to 300, it gains nothing from
        // regainHealthWithoutTarget(2.0F, 1.0F).
        assertEquals(350.0F, golem.m_21233_());
        server.run(() -> {
            golem.m_21153_(300);
            golem.regainHealthWithoutTarget(2.0F, 1.0F);
        });
        assertEquals(300.0F, golem.m_21223_());
        DamageSource bolt = golem.m_269291_().m_269548_();
        // The sequence uses one bolt source. A hit of 30 passes whole, and 4 ticks later a hit of
        // 8 reaches no attack event. One tick after that, with openBreakWindow(100), a hit of 8
        // arrives as 17.5, and 5 ticks later a hit of 4 arrives unchanged.
        assertEquals(List.of(30.0F), passed(golem, () -> golem.m_6469_(bolt, 30)));
        server.tick(4);
        assertEquals(List.of(), passed(golem, () -> golem.m_6469_(bolt, 8)));
        server.tick(1);
        golem.openBreakWindow(100);
        assertEquals(List.of(17.5F), passed(golem, () -> golem.m_6469_(bolt, 8)));
        server.tick(5);
        assertEquals(List.of(4.0F), passed(golem, () -> golem.m_6469_(bolt, 4)));
    }

    @Test
    void entWallTakesTheVoidAndBladesAndTellsPlayersOfOtherWeapons() {
        LivingEntity wall = spawn("blue_skies:ent_wall", 3400);
        // Damage from the m_269341_ source must be accepted, and so must a melee hit while the
        // player holds a SlashBlade; f_19802_ is zeroed between the hits.
        assertTrue(server.call(() -> wall.m_6469_(wall.m_269291_().m_269341_(), 1)));
        wall.f_19802_ = 0;
        server.run(() -> player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SBItems.slashblade)));
        assertTrue(server.call(() -> wall.m_6469_(player.m_269291_().m_269075_(player), 1)));
        wall.f_19802_ = 0;
        // Holding the f_42383_ item instead, the melee hit is refused and the action bar must show
        // the invalid_ent_weapon key as raw text.
        server.run(() -> player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_)));
        assertFalse(server.call(() -> wall.m_6469_(player.m_269291_().m_269075_(player), 1)));
        assertTrue(player.actionBar.stream().anyMatch(c -> c.getString().equals("gui.blue_skies.tooltip.invalid_ent_weapon")));
    }
}
