/*
 * Exercises the mod's server-side handlers on one shared server by posting Forge events directly
 * or ticking the server. The behaviours covered are item-triggered boss summons inside placed
 * structure starts, boss health scaling and two-way damage changes by player count, a death hint,
 * divine armor repair, an item's rarity and creative tab, and blade attack growth from kills. item
 * creates registry entries on first use. join, spawn and place each push their inverse onto undo.
 * restore runs those inverses after every test and ticks once, so each test starts without the
 * previous one's players, spawned entities, structure starts or placed blocks.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.SBItems;
import net.mcreator.corundumguardian.CorundumGuardianMod;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.*;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * Static, so all tests in the class run against one server and its level L.
     */
    static final IntegratedServer S = IntegratedServer.launch();
    static final ServerLevel L = S.m_129783_();
    /**
     * JUnit makes a new instance per test by default, so this list starts empty for each test.
     */
    private final List<Runnable> undo = new ArrayList<>();

    /** Another mod's boss or mob (registered under its id on first use); bosses do not despawn far from players. */
    static Mob mob(String id) {
        // Callers either use the mob directly as an event participant or pass it to spawn, which
        // is the step that adds it to L.
        Mob m = (Mob) EntityType.modMob(id).m_20615_(L);
        m.m_21530_();
        return m;
    }

    static Item item(String id, Item.Properties props) {
        ResourceLocation rl = new ResourceLocation(id);
        // Registers a plain Item only when the id is absent, so later calls get the same instance
        // and their props are ignored.
        if (!ForgeRegistries.ITEMS.containsKey(rl)) ForgeRegistries.ITEMS.register(rl, new Item(props));
        return ForgeRegistries.ITEMS.getValue(rl);
    }

    static ISlashBladeState state(ItemStack blade) {
        // Null when the stack carries no blade state.
        return blade.getCapability(CapabilitySlashBlade.BLADESTATE).orElse(null);
    }

    static String last(List<Component> messages) {
        // Returns an empty string for no messages, so an expected message makes the assertion fail
        // on mismatch instead of an index error.
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }

    ServerPlayer join(String name) {
        ServerPlayer p = S.joinPlayer(name);
        // The logout is queued at once, so a failing test still removes the player.
        undo.add(() -> S.logout(p));
        return p;
    }

    <T extends Entity> T spawn(T e, double x, double y, double z) {
        S.run(() -> {
            e.m_6034_(x, y, z);
            // Adding must succeed; a refused entity fails the test inside the server call.
            assertTrue(L.m_7967_(e));
        });
        undo.add(e::m_146870_);
        return e;
    }

    List<Entity> all(EntityType<?> type) {
        // Matches the exact type and only entities passing m_6084_. Tests index the first match,
        // so cleanup between tests matters here.
        return L.getAllEntities().stream().filter(e -> e.m_6095_() == type && e.m_6084_()).toList();
    }

    void place(String key, StructureStart start) {
        ResourceKey<Structure> k = ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(key));
        // Adds the start under the structure key so handlers asking about a position can find it;
        // the matching removal is queued.
        L.m_215010_().addStart(k, start);
        undo.add(() -> L.m_215010_().removeStart(k, start));
    }

    boolean click(ServerPlayer p, BlockPos pos) {
        // Forge's post returns true when the event was cancelled, so true here means a handler
        // took the right-click.
        return S.call(() -> MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos)));
    }

    @AfterEach
    void restore() {
        // Inverses run in the order they were added, all inside one server call.
        S.run(() -> undo.forEach(Runnable::run));
        // Gives the server one tick after cleanup before the next test starts.
        S.tick(1);
    }

    @Test
    void illOnRuneBrickInsideFinalCastleSummonsTheGuardian() {
        // Both ill and the rune brick are registered as plain entries when the ids are absent.
        Item ill = item("kubejs:ill", new Item.Properties());
        ResourceLocation brickId = new ResourceLocation("twilightforest:violet_castle_rune_brick");
        if (!ForgeRegistries.BLOCKS.containsKey(brickId)) ForgeRegistries.BLOCKS.register(brickId, new Block());
        Block brick = ForgeRegistries.BLOCKS.getValue(brickId);
        EntityType<?> guardian = CorundumGuardianMod.CORUNDUM_GUARDIAN;
        ServerPlayer p = join("JobsA");
        // in lies inside the castle box placed next (990 to 1050 on x and z); out, at x 1100, lies
        // outside it.
        BlockPos in = new BlockPos(1000, 80, 1000), out = new BlockPos(1100, 80, 1000);
        // A single piece with this bounding box makes up the final_castle start.
        place("twilightforest:final_castle", new StructureStart(List.of(new StructurePiece(new BoundingBox(990, 60, 990, 1050, 120, 1050)) {})));
        for (BlockPos pos : List.of(in, out)) {
            // The same brick sits at both positions, so only the structure decides the outcome;
            // undo sets each back to Blocks.f_50016_.
            L.m_7731_(pos, brick.m_49966_(), 3);
            undo.add(() -> L.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        }
        ItemStack stack = new ItemStack(ill, 3);
        S.run(() -> {
            p.m_6034_(1000, 81, 1003);
            p.m_21008_(InteractionHand.MAIN_HAND, stack);
        });

        // Outside the castle the click is not taken, the stack stays at 3 and no guardian appears.
        assertFalse(click(p, out));
        assertEquals(3, stack.m_41613_());
        assertTrue(all(guardian).isEmpty());

        // Inside, the click is taken, one ill is used (3 to 2), an action-bar message goes out and
        // one guardian appears.
        assertTrue(click(p, in));
        assertEquals(2, stack.m_41613_());
        assertEquals("命运织机已降临", last(p.actionBar));
        Entity g = all(guardian).get(0);
        undo.add(g::m_146870_);
        // The expected point keeps the x 1000 and z 1003 given to the player and is 7 above the
        // player's y of 81.
        assertEquals(List.of(1000.0, 88.0, 1003.0), List.of(g.m_20185_(), g.m_20186_(), g.m_20189_()));

        // With f_35937_ set the click is still taken but the stack stays at 2; any guardians from
        // this click are queued for removal.
        p.m_150110_().f_35937_ = true;
        assertTrue(click(p, in));
        all(guardian).forEach(e -> undo.add(e::m_146870_));
        assertEquals(2, stack.m_41613_());
    }

    @Test
    void kleinStarInsideCloudyTempleSummonsTheMirageAtTheRotatedGolemPoint() {
        EntityType<?> mirage = cn.renralia.sstmod.enitity.STEntityRegistry.IMMORTAL_KINGS_MIRAGE;
        // Ten stars; each successful summon uses one.
        ItemStack stars = new ItemStack(item("projecte:klein_star_sphere", new Item.Properties()), 10);
        ServerPlayer p = join("JobsB");
        S.run(() -> p.m_21008_(InteractionHand.MAIN_HAND, stars));

        // A temple start with no pool pieces cannot give a summon point, so the click is refused
        // with an action-bar message.
        place("legendary_monsters:cloudy_temple", new StructureStart(List.of(new StructurePiece(new BoundingBox(2000, 60, 2000, 2030, 120, 2030)) {})));
        assertFalse(click(p, new BlockPos(2010, 70, 2010)));
        assertEquals("未能定位云神殿召唤点", last(p.actionBar));

        // rotations[i] is applied to the cloudy_temple piece only; want[i] is the mirage point
        // expected for it.
        Rotation[] rotations = {Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.COUNTERCLOCKWISE_90, Rotation.CLOCKWISE_180};
        // All keep y 91. Against NONE (119.5, 219.5), CLOCKWISE_90 adds 7 to x and z,
        // COUNTERCLOCKWISE_90 adds 7 to x and takes 7 from z, and CLOCKWISE_180 adds 14 to x.
        double[][] want = {{119.5, 91, 219.5}, {126.5, 91, 226.5}, {126.5, 91, 212.5}, {133.5, 91, 219.5}};
        for (int i = 0; i < 4; i++) {
            // The hall piece stays unrotated beside the temple piece; the click at 105, 70, 205
            // falls inside the temple piece's box.
            StructureStart temple = new StructureStart(List.of(
                    new PoolElementStructurePiece(new StructurePoolElement("Single[Left[legendary_monsters:cloudy_temple_hall]]"), new BlockPos(127, 64, 200), Rotation.NONE, new BoundingBox(127, 64, 200, 153, 120, 226)),
                    new PoolElementStructurePiece(new StructurePoolElement("Single[Left[legendary_monsters:cloudy_temple]]"), new BlockPos(100, 64, 200), rotations[i], new BoundingBox(100, 64, 200, 126, 120, 226))));
            // place also queues a removal, but the explicit removal at the end of each pass keeps
            // only one temple start under the key at a time.
            place("legendary_monsters:cloudy_temple", temple);
            assertTrue(click(p, new BlockPos(105, 70, 205)));
            // 9 - i: one star per pass. The refused repeat click on the first pass uses none, so
            // pass 0 leaves 9 and pass 3 leaves 6.
            assertEquals(9 - i, stars.m_41613_());
            Entity m = all(mirage).get(0);
            assertArrayEquals(want[i], new double[]{m.m_20185_(), m.m_20186_(), m.m_20189_()}, rotations[i].name());
            // First pass only: with a mirage already present, a click inside the hall piece (x
            // 140, z 210) is refused and uses no star.
            if (i == 0) {
                assertFalse(click(p, new BlockPos(140, 70, 210)));
                assertEquals("该云神殿内已存在仙王残影", last(p.actionBar));
                assertEquals(9, stars.m_41613_());
            }
            // The mirage is removed each pass so all(mirage).get(0) finds the new one.
            S.run(m::m_146870_);
            L.m_215010_().removeStart(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation("legendary_monsters:cloudy_temple")), temple);
        }
    }

    @Test
    void bossJoiningWithSeveralPlayersOnlineIsScaledTwelveTicksLater() {
        // The first boss is spawned while m_7416_ reads 1, and keeps its 200 after the full 12
        // ticks.
        assertEquals(1, S.m_7416_());
        LivingEntity solo = boss(false);
        S.tick(12);
        assertEquals(200, solo.m_21233_());

        // Two joins; the factor later stored for scaled is 3.3.
        join("JobsC1");
        join("JobsC2");
        // tagged already carries the scaled flag before joining, so it must stay at 200.
        LivingEntity scaled = boss(false), tagged = boss(true);
        // Nothing changes after 11 ticks and the change shows after the 12th, pinning the delay to
        // exactly twelve ticks.
        S.tick(11);
        assertEquals(200, scaled.m_21233_());
        S.tick(1);
        // Both values read 660, which is 200 × 3.3.
        assertEquals(660, scaled.m_21233_(), 1e-3);
        assertEquals(660, scaled.m_21223_(), 1e-3);
        // The handler stores both the flag and the factor in persistent data; the same flag set in
        // advance is what keeps tagged unscaled.
        assertTrue(scaled.getPersistentData().m_128471_("sstmod:multiplayer_boss_scaled"));
        assertEquals(3.3, scaled.getPersistentData().m_128459_("sstmod:multiplayer_boss_health_scale"), 1e-9);
        assertEquals(200, tagged.m_21233_());
        // solo was spawned before the joins and is not rescaled by them.
        assertEquals(200, solo.m_21233_());
    }

    private LivingEntity boss(boolean tagged) {
        LivingEntity b = mob("mutantmonsters:mutant_skeleton");
        // Sets 200 as both the attribute base and the current health value, then optionally
        // pre-tags the boss as already scaled.
        b.m_21051_(Attributes.f_22276_).m_22100_(200);
        b.m_21153_(200);
        if (tagged) b.getPersistentData().m_128379_("sstmod:multiplayer_boss_scaled", true);
        return spawn(b, 3000, 64, 3000);
    }

    @Test
    void bossDamageGrowsAndPlayerDamageShrinksWithPlayersOnline() {
        // The server's own player gets a slashblade; undo puts the previous item back.
        ServerPlayer p = S.player();
        LivingEntity boss = mob("mutantmonsters:mutant_skeleton"), lich = mob("twilightforest:lich"), naga = mob("twilightforest:naga");
        ItemStack held = p.m_21205_();
        S.run(() -> p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SBItems.slashblade)));
        undo.add(() -> p.m_21008_(InteractionHand.MAIN_HAND, held));

        // Before any joins, neither direction changes the 10.
        assertEquals(10, damage(p, L.m_269111_().m_269333_(boss)), 1e-4);
        assertEquals(10, damage(lich, L.m_269111_().m_269075_(p)), 1e-4);
        // Three joins bring more players online.
        for (String name : List.of("JobsD1", "JobsD2", "JobsD3")) join(name);
        // The player's hit on the boss grows from 10 to 12.8, and the lich's hit on the player
        // shrinks from 10 to 8.
        assertEquals(12.8, damage(p, L.m_269111_().m_269333_(boss)), 1e-4);
        assertEquals(8, damage(lich, L.m_269111_().m_269075_(p)), 1e-4);
        // naga's hit stays at 10, so not every mob counts as a boss here.
        assertEquals(10, damage(naga, L.m_269111_().m_269075_(p)), 1e-4);
        // Refine 30 on the held blade brings in the extra step noted on the next line.
        S.run(() -> p.m_21205_().getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(s -> s.setRefine(30)));
        assertEquals(2.4, damage(mob("minecraft:wither"), L.m_269111_().m_269075_(p)), 1e-4); // the gate's 10 - 7, then x 0.8
    }

    private float damage(LivingEntity target, net.minecraft.world.damagesource.DamageSource source) {
        return S.call(() -> {
            // A fresh event of 10 for each call, read back after every handler has run.
            LivingDamageEvent e = new LivingDamageEvent(target, source, 10);
            MinecraftForge.EVENT_BUS.post(e);
            return e.getAmount();
        });
    }

    @Test
    void skrytheKilledByAPlayerPointsToTheCloudTemple() {
        ServerPlayer p = join("JobsE");
        LivingEntity skrythe = mob("monsterexpansion:skrythe");
        // A death credited to a zombie must send no hint.
        S.run(() -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(skrythe, L.m_269111_().m_269333_(mob("minecraft:zombie")))));
        assertFalse(p.chat.stream().anyMatch(c -> c.getString().contains("云筑")));
        // Credited to the player, the hint must be the last chat line that player received.
        S.run(() -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(skrythe, L.m_269111_().m_269075_(p))));
        assertEquals("在某个云筑的神圣建筑内有一个沉睡的残魂，如果你觉得自己够强，那就去试试看吧，祝你好运！", last(p.chat));
    }

    @Test
    void divineArmorInAnySlotIsRepairedAndMadeUnbreakable() {
        ServerPlayer p = join("JobsF");
        List<ItemStack> divine = new ArrayList<>();
        // Each divine piece gets max damage 500 and m_41721_(40), then goes to a different place:
        // f_35975_ slot 3, f_35974_ slots 0 and 35, and f_35976_ slot 0.
        for (String piece : List.of("helmet", "chestplate", "leggings", "boots")) {
            ItemStack s = new ItemStack(item("immersive_armors:divine_" + piece, new Item.Properties().m_41503_(500)));
            s.m_41721_(40);
            divine.add(s);
        }
        // A plain sword with the same 40 shows that only divine items are touched.
        ItemStack sword = new ItemStack(Items.f_42388_);
        sword.m_41721_(40);
        S.run(() -> {
            var inv = p.m_150109_();
            inv.f_35975_.set(3, divine.get(0));
            inv.f_35974_.set(0, divine.get(1));
            inv.f_35976_.set(0, divine.get(2));
            inv.f_35974_.set(35, divine.get(3));
            inv.f_35974_.set(1, sword);
        });
        // One tick is enough for all four pieces to be repaired and tagged.
        S.tick(1);
        for (ItemStack s : divine) {
            assertEquals(0, s.m_41773_(), s.toString());
            assertTrue(s.m_41783_().m_128471_("Unbreakable"), s.toString());
        }
        assertEquals(40, sword.m_41773_());
        assertFalse(sword.m_41783_().m_128441_("Unbreakable"));
        // Empty slot 2 has no tag at all, so empty stacks are not given the Unbreakable tag.
        assertNull(p.m_150109_().f_35974_.get(2).m_41783_());
    }

    @Test
    void immortalGoldIsAnEpicIngredient() {
        Item gold = ForgeRegistries.ITEMS.getValue(new ResourceLocation("sstmod:immortal_gold"));
        ItemStack stack = new ItemStack(gold);
        assertEquals(Rarity.EPIC, stack.m_41791_());
        assertEquals("仙金", stack.m_41786_().getString());
        List<Component> tooltip = new ArrayList<>();
        gold.m_7373_(stack, L, tooltip, TooltipFlag.f_256752_);
        assertEquals(List.of("似乎蕴含着强大力量"), tooltip.stream().map(Component::getString).toList());

        // The gold must be among the f_256968_ entries and absent from the combat tab after both
        // events go to the mod buses.
        BuildCreativeModeTabContentsEvent ingredients = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256968_);
        BuildCreativeModeTabContentsEvent combat = new BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("minecraft:combat")));
        ModLoader.postEvent(ingredients);
        ModLoader.postEvent(combat);
        assertTrue(ingredients.getEntries().stream().anyMatch(s -> s.m_41720_() == gold));
        assertTrue(combat.getEntries().stream().noneMatch(s -> s.m_41720_() == gold));
    }

    @Test
    void guichenRaisesBaseAttackWithKillsUpToTheCap() {
        ServerPlayer p = join("JobsG");
        // Blades 0 and 1 carry guichen with 3000 and 7000 kills; blade 2 has 3000 kills but no
        // guichen. All start at base 7.
        int[] kills = {3000, 7000, 3000};
        ItemStack[] blades = new ItemStack[3];
        for (int i = 0; i < 3; i++) {
            blades[i] = new ItemStack(SBItems.slashblade);
            state(blades[i]).setKillCount(kills[i]);
            state(blades[i]).setBaseAttackModifier(7);
            if (i < 2) state(blades[i]).addSpecialEffect(new ResourceLocation("sstmod:guichen"));
            int slot = i;
            // The blades go into f_35974_ slots 3 to 5.
            S.run(() -> p.m_150109_().f_35974_.set(slot + 3, blades[slot]));
        }
        S.tick(1);
        // 3000 kills give 55. 7000 kills give 82, the cap named in the test. Without guichen the
        // base stays 7.
        assertEquals(55.0F, state(blades[0]).getBaseAttackModifier(), 1e-3);
        assertEquals(82.0F, state(blades[1]).getBaseAttackModifier(), 1e-3);
        assertEquals(7.0F, state(blades[2]).getBaseAttackModifier(), 1e-3);
    }
}
