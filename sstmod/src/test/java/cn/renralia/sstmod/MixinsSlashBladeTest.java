/*
 * Calls the targets of SlashBlade and other mods' mixins directly on one launched server per test
 * instance. It covers recipe assembly, villager trades, void slash damage, stuns, damage
 * compression, riding control and Pehkui box scaling. attacks records the LivingAttackEvent
 * amounts for one target while a runnable runs, then removes its listener. Tests that join a
 * player log it out in finally, so a failed assertion does not leave the player online.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.recipe.SlashBladeShapedRecipe;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.alp.monsterexpansion.entity.custom.AbstractLargeMonster;
import net.mcreator.corundumguardian.CorundumGuardianMod;
import net.miauczel.legendary_monsters.LegendaryMonsters;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.Test;
import virtuoel.pehkui.util.ScaleUtils;

class MixinsSlashBladeTest {
    /**
     * JUnit creates one instance per test method by default, so each test launches its own server
     * and takes level from it.
     */
    private final IntegratedServer server = IntegratedServer.launch();
    private final ServerLevel level = server.m_129783_();

    /** The amounts target is attacked with (LivingAttackEvent, before any handler) while hit runs. */
    private static List<Float> attacks(Entity target, Runnable hit) {
        List<Float> amounts = new ArrayList<>();
        Consumer<LivingAttackEvent> listener = e -> { if (e.getEntity() == target) amounts.add(e.getAmount()); };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true, LivingAttackEvent.class, listener);
        try {
            hit.run();
        } finally {
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        return amounts;
    }

    private static ItemStack blade(Enchantment ench, int level) {
        ItemStack stack = new ItemStack(SBItems.slashblade);
        stack.m_41663_(ench, level);
        return stack;
    }

    @Test
    void craftedBladeTakesHigherEnchantmentLevelUncapped() {
        // The two inputs carry f_44977_ at 10 and at 3; the result keeps 10, the higher level.
        ItemStack out = new SlashBladeShapedRecipe(new ItemStack(SBItems.slashblade))
                .assemble(List.of(blade(Enchantments.f_44977_, 10), blade(Enchantments.f_44977_, 3)));
        assertEquals(10, out.getEnchantmentLevel(Enchantments.f_44977_));
    }

    @Test
    void villagerRestocksAndGivesNoHeroDiscount() {
        ServerPlayer dev = server.player();
        server.run(() -> {
            Villager villager = EntityType.f_20492_.m_20615_(level);
            // The offer is 24 of f_42516_ for f_42616_, with 16 of its 16 uses gone; m_45353_(-7)
            // then adjusts it before the refresh.
            MerchantOffer used = new MerchantOffer(new ItemStack(Items.f_42516_, 24), ItemStack.f_41583_, new ItemStack(Items.f_42616_), 16, 16, 2, 0.05F, 0);
            used.m_45353_(-7);
            villager.m_6616_().add(used);
            try { // a level-up refreshes the trades
                // m_7604_ is reached through Villager's declared methods with access forced; any
                // reflective failure becomes an AssertionError.
                Method updateTrades = Villager.class.getDeclaredMethod("m_7604_");
                updateTrades.setAccessible(true);
                updateTrades.invoke(villager);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // After the refresh the uses are back to 0 and the cost count is back to the plain 24.
            assertEquals(0, used.m_45371_());
            assertEquals(24, used.m_45358_().m_41613_());

            // Even with f_19595_ at amplifier 1 for 200 ticks, interacting must leave the cost at
            // 24. The effect is removed in finally so it does not carry into later tests.
            dev.m_7292_(new MobEffectInstance(MobEffects.f_19595_, 200, 1));
            try {
                villager.m_6071_(dev, InteractionHand.MAIN_HAND);
                assertEquals(24, used.m_45358_().m_41613_());
            } finally {
                dev.m_21195_(MobEffects.f_19595_);
            }
        });
    }

    @Test
    void voidSlashBurstAddsRankBonus() {
        ServerPlayer p = server.joinPlayer("MixSbVoid");
        ItemStack blade = blade(Enchantments.f_44988_, 5);
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> s.setRefine(200));
        // A single-element array, so the lambda can store the zombie and finally can still reach
        // it.
        Zombie[] zombie = new Zombie[1];
        try {
            server.run(() -> {
                p.m_6034_(5000, 100, 5000);
                p.m_21008_(InteractionHand.MAIN_HAND, blade);
            });
            // One tick passes with the blade held before the attack value is read.
            server.tick(1);
            server.run(() -> {
                AttributeInstance attack = p.m_21051_(Attributes.f_22281_);
                // Shifts the base by 20 minus the current total, so with only additive modifiers
                // the total becomes 20. For example, base 1 with total 31 gives a base of -10.
                attack.m_22100_(attack.m_22115_() + 20 - p.m_21133_(Attributes.f_22281_));
                p.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT).ifPresent(r -> {
                    r.setRawRankPoint(1000);
                    r.setLastUpdate(level.m_46467_());
                });
                Zombie z = zombie[0] = EntityType.f_20501_.m_20615_(level);
                z.m_21051_(Attributes.f_22276_).m_22100_(10000);
                z.m_21153_(10000);
                z.m_20242_(true);
                // Placed at the player's height, offset horizontally by the f_82479_ and f_82481_
                // fields of p.m_20154_(); m_20242_(true) is set on it first.
                z.m_6034_(p.m_20185_() + p.m_20154_().f_82479_, p.m_20186_(), p.m_20189_() + p.m_20154_().f_82481_);
                level.m_7967_(z);
                AttackManager.doVoidSlashAttack(p);
            });
            List<Float> hits = attacks(zombie[0], () -> server.tick(40));
            assertEquals(1, hits.size(), hits::toString);
            assertEquals(415.65F, hits.get(0), 0.01F);
            assertTrue(p.chat.stream().map(Component::getString).anyMatch("81.5"::equals), p.chat::toString);
        } finally {
            // Still null if setup failed before the zombie was made.
            if (zombie[0] != null) server.run(zombie[0]::m_146870_);
            server.logout(p);
        }
    }

    @Test
    void listedBossIsNeverStunned() {
        server.run(() -> {
            LivingEntity golem = LegendaryMonsters.CLOUD_GOLEM.m_20615_(level);
            Zombie zombie = EntityType.f_20501_.m_20615_(level);
            // Both get the same stun of 100, but only the zombie ends up stunned; the cloud golem
            // does not.
            StunManager.setStun(golem, 100L);
            StunManager.setStun(zombie, 100L);
            assertFalse(StunManager.isStunned(golem));
            assertTrue(StunManager.isStunned(zombie));
        });
    }

    @Test
    void corundumGuardianCompressesOnlyAbove67_5() {
        // One hit of 100 from the m_269341_ source must arrive as 67.5 + ln(1 + 32.5), about 67.5
        // + 3.51 = 71.01. Only the part above 67.5 is compressed.
        LivingEntity guardian = server.call(() -> CorundumGuardianMod.CORUNDUM_GUARDIAN.m_20615_(level));
        List<Float> hits = attacks(guardian, () -> server.run(() -> guardian.m_6469_(level.m_269111_().m_269341_(), 100F)));
        assertEquals(List.of(67.5F + (float) Math.log1p(100F - 67.5F)), hits);
    }

    @Test
    void largeMonsterIsSteeredOnlyByPlayerRider() {
        ServerPlayer p = server.joinPlayer("MixSbRider");
        try {
            server.run(() -> {
                // one of Monster Expansion's large monsters (its kinds add only looks and AI)
                AbstractLargeMonster<?, ?> monster = new AbstractLargeMonster<Object, Object>(EntityType.Builder.<AbstractLargeMonster<Object, Object>>m_20704_(
                        (t, l) -> null, MobCategory.MONSTER).m_20712_("monsterexpansion:large_monster"), level) {};
                Zombie zombie = EntityType.f_20501_.m_20615_(level);
                // With only a zombie riding, a tick leaves m_6688_ null and m_20068_ false.
                zombie.m_7998_(monster, true);
                monster.m_8119_();
                assertNull(monster.m_6688_());
                assertFalse(monster.m_20068_());

                // With the player riding after m_146922_(90F), the next tick makes the player the
                // m_6688_, sets m_20068_ and gives the monster an m_146908_ of 90. m_8127_ is
                // called on the player at the end.
                p.m_7998_(monster, true);
                p.m_146922_(90F);
                monster.m_8119_();
                assertSame(p, monster.m_6688_());
                assertTrue(monster.m_20068_());
                assertEquals(90F, monster.m_146908_());
                p.m_8127_();
            });
        } finally {
            server.logout(p);
        }
    }

    @Test
    void pehkuiBoxScaleComputedOncePerTick() {
        Zombie z = server.call(() -> EntityType.f_20501_.m_20615_(level));
        float[] got = server.call(() -> {
            // All within one tick: width with second argument 1F reads 1 before setting (2, 3) and
            // still 1 after it. Height with 1F reads 3, and width with 0.5F reads 2.
            float before = ScaleUtils.getInteractionBoxWidthScale(z, 1F);
            ScaleUtils.setInteractionBoxScale(z, 2F, 3F);
            return new float[] {before, ScaleUtils.getInteractionBoxWidthScale(z, 1F), ScaleUtils.getInteractionBoxHeightScale(z, 1F),
                    ScaleUtils.getInteractionBoxWidthScale(z, 0.5F)};
        });
        assertArrayEquals(new float[] {1F, 1F, 3F, 2F}, got);
        // After one tick, width with 1F also reads 2.
        server.tick(1);
        assertEquals(2F, server.call(() -> ScaleUtils.getInteractionBoxWidthScale(z, 1F)));
    }
}
