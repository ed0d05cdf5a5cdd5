/*
 * Checks a stage-limiting feature by posting Forge events and reading back what it changed. Boss
 * kills unlock stages, and those stages are saved as tags under keys like ServerLevel[world]-uuid
 * in a JSON stage file. Each stage sets a floor, the refine a newly crafted blade is raised to,
 * and a cap, the refine that blades in some inventory slots are cut to when a container opens or
 * closes. Helpers post events through S.run, count unlock lines in chat, and read the stage file.
 * After each test, both stage files are deleted and every player joined through join() is logged
 * out.
 */
package cn.renralia.sstmod;

import static cn.renralia.sstmod.ServerJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import mods.flammpfeil.slashblade.init.SBItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StageLimiterTest {
    /**
     * Chat text matched exactly by unlocked(). The tests expect its count to equal the number of
     * stages unlocked so far.
     */
    private static final String UNLOCKED = "新阶段已解锁";
    /**
     * Two stage-file paths. The first test shows that a file under saves is rewritten in place,
     * and that nothing is created at WORLD_FILE.
     */
    private static final Path SAVES = Path.of("saves"), WORLD_FILE = Path.of("world", "stage.json");
    private final List<ServerPlayer> players = new ArrayList<>();

    @AfterEach
    void cleanUp() throws Exception {
        // Runs after every test even when one fails, so neither stage path keeps a file that a
        // later test would load.
        players.forEach(S::logout);
        Files.deleteIfExists(WORLD_FILE);
        Files.deleteIfExists(SAVES.resolve("stage.json"));
    }

    /**
     * Remembers each joined player so cleanUp() can log it out.
     */
    private ServerPlayer join(String name) {
        ServerPlayer p = S.joinPlayer(name);
        players.add(p);
        return p;
    }

    private static void post(Event e) {
        S.run(() -> MinecraftForge.EVENT_BUS.post(e));
    }

    /**
     * The damage source is built from killer. The second test shows that recent damagers can be
     * credited in place of killer.
     */
    private static void kill(LivingEntity e, ServerPlayer killer) {
        post(new LivingDeathEvent(e, L.m_269111_().m_269075_(killer)));
    }

    /**
     * chat holds every message p has received, so this count covers the whole test.
     */
    private static long unlocked(ServerPlayer p) {
        return p.chat.stream().filter(c -> c.getString().equals(UNLOCKED)).count();
    }

    /**
     * The refine preset here is the value the limiter later raises or cuts.
     */
    private static ItemStack blade(Item item, int refine) {
        ItemStack b = new ItemStack(item);
        state(b).setRefine(refine);
        return b;
    }

    /** Crafting a base blade at refine 0: the refine it is raised to. */
    private static int craftedRefine(ServerPlayer p) {
        ItemStack b = blade(SBItems.slashblade, 0);
        post(new PlayerEvent.ItemCraftedEvent(p, b));
        return state(b).getRefine();
    }

    /** The open/close handlers work on the server thread: the condition holds as soon as the event has been posted. */
    private static void assertAfter(Event event, BooleanSupplier done) {
        post(event);
        assertTrue(done.getAsBoolean());
    }

    /**
     * A missing or unparsable file gives an empty object, so has() and keySet() checks see no keys
     * instead of throwing.
     */
    private static JsonObject read(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    @Test
    void stageFileFromSavesIsMigratedOnLevelLoadAndMissingFileMeansNoStages() throws Exception {
        ServerPlayer p = join("StageA");
        String uuid = p.m_20148_().toString();
        boolean hadSaves = Files.isDirectory(SAVES);
        Files.createDirectories(SAVES);
        Path file = SAVES.resolve("stage.json");
        // Seeds one entry under the bare uuid and one already in the ServerLevel[...]-x form.
        // Loading must rename only the bare one and keep the other.
        Files.writeString(file, "{\"" + uuid + "\":{\"killed_wither\":true},\"ServerLevel[old]-x\":{\"killed_hydra\":true}}");
        // 120 is above both the one-stage cap of 90 and the no-stage cap of 35, so each cut shows.
        ItemStack b = blade(SBItems.slashblade, 120);
        S.run(() -> p.m_150109_().f_35974_.set(4, b));
        try {
            assertAfter(new LevelEvent.Load(L), () -> read(file).has("ServerLevel[world]-" + uuid));
            JsonObject data = read(file);
            assertTrue(data.getAsJsonObject("ServerLevel[world]-" + uuid).get("killed_wither").getAsBoolean());
            assertTrue(data.has("ServerLevel[old]-x"));
            assertFalse(data.has(uuid));
            assertFalse(Files.exists(WORLD_FILE));
            // The migrated killed_wither tag opens one stage, so opening a container cuts 120 to
            // that stage's cap of 90.
            assertAfter(new PlayerContainerEvent.Open(p), () -> state(b).getRefine() == 90);
        } finally {
            Files.deleteIfExists(file);
            // Deletes saves only if this test created it.
            if (!hadSaves) Files.delete(SAVES);
        }
        // With the saves file gone, the reload leaves no stage. The same blade, reset to 120, is
        // cut to 35 on close, and still no world file appears.
        post(new LevelEvent.Load(L));
        state(b).setRefine(120);
        assertAfter(new PlayerContainerEvent.Close(p), () -> state(b).getRefine() == 35);
        assertFalse(Files.exists(WORLD_FILE));
    }

    @Test
    void damagersWithinFiveHundredTicksShareTheKillElseTheKillerIsCredited() {
        ServerPlayer a = join("StageB"), b = join("StageC");
        S.run(() -> a.m_21008_(InteractionHand.MAIN_HAND, blade(SBItems.slashblade, 1000)));
        LivingEntity first = mob("minecraft:wither"), second = mob("minecraft:wither");
        // a damages both withers. After 500 ticks, b kills the first, and a, still within the
        // window, gets the unlock while b gets none.
        post(new LivingDamageEvent(first, L.m_269111_().m_269075_(a), 10));
        post(new LivingDamageEvent(second, L.m_269111_().m_269075_(a), 10));
        S.tick(500);
        kill(first, b);
        assertEquals(List.of(1L, 0L), List.of(unlocked(a), unlocked(b)));
        // One more tick puts a's hit 501 ticks back, outside the window, so the killer b is
        // credited instead.
        S.tick(1);
        kill(second, b);
        assertEquals(List.of(1L, 1L), List.of(unlocked(a), unlocked(b)));
    }

    @Test
    void bossKillsUnlockStagesInOrderAndSetBladeFloorAndCap() {
        ServerPlayer p = join("StageD");
        EntityDragonBase young = (EntityDragonBase) mob("iceandfire:fire_dragon"), old = (EntityDragonBase) mob("iceandfire:lightning_dragon");
        // One tick either side of 1,800,000. Only the older dragon unlocks a stage, so the young
        // one leaves the count at 2.
        young.setAgeInTicks(1_799_999);
        old.setAgeInTicks(1_800_000);
        ItemStack b = blade(SBItems.slashblade, 5000);
        S.run(() -> p.m_150109_().f_35974_.set(7, b));
        // Rows are cumulative. The hydra opens nothing before the wither, and a second wither adds
        // nothing. Each stage's floor is the previous stage's cap: after ur_ghast, with 2 stages,
        // a craft gives 90 and a 5000 blade is cut to 150.
        Object[][] kills = { // killed, stages unlocked so far, floor, cap
                {mob("twilightforest:hydra"), 0, 35, 35},
                {mob("minecraft:wither"), 1, 35, 90},
                {mob("minecraft:wither"), 1, 35, 90},
                {mob("twilightforest:ur_ghast"), 2, 90, 150},
                {young, 2, 90, 150},
                {old, 3, 150, 230},
                {mob("legendary_monsters:cloud_golem"), 4, 230, 512},
                {mob("minecraft:ender_dragon"), 5, 512, 1024}};
        for (Object[] k : kills) {
            kill((LivingEntity) k[0], p);
            String at = k[0] + " -> " + k[1];
            assertEquals((int) k[1], unlocked(p), at);
            assertEquals(k[2], craftedRefine(p), at);
            // Resetting above every cap before each open makes the row's cap the value the blade
            // is cut to.
            state(b).setRefine(5000);
            assertAfter(new PlayerContainerEvent.Open(p), () -> state(b).getRefine() == (int) k[3]);
        }
        JsonObject tags = read(WORLD_FILE).getAsJsonObject("ServerLevel[world]-" + p.m_20148_());
        // Gson keeps JSON object keys in insertion order, so this checks the order the tags were
        // written as well as which tags exist.
        assertEquals(List.of("killed_wither", "killed_hydra", "killed_starlit", "killed_agony", "killed_dragon"), List.copyOf(tags.keySet()));
    }

    @Test
    void craftedBladeIsRaisedToTheFloorAndHeldBladesCutToTheCap() {
        ServerPlayer p = join("StageE");
        // A base blade at refine 0 is raised to 35, and a notice is sent to chat.
        assertEquals(35, craftedRefine(p));
        assertEquals("您的新刀已自动适应至当前阶段| 右键刷新锻数", ServerJobsTest.last(p.chat));
        ItemStack white = blade(SBItems.slashblade_white, 0);
        post(new PlayerEvent.ItemCraftedEvent(p, white));
        // A slashblade_white stack stays at 0, so not every blade item is raised.
        assertEquals(0, state(white).getRefine());

        kill(mob("minecraft:wither"), p);
        // With one stage the floor is still 35, while the cap has risen to 90.
        assertEquals(35, craftedRefine(p));
        ItemStack main = blade(SBItems.slashblade_wood, 120), offhand = blade(SBItems.slashblade, 120);
        S.run(() -> {
            p.m_150109_().f_35974_.set(20, main);
            p.m_150109_().f_35976_.set(0, offhand);
        });
        // Only the stack in slot 20 of f_35974_ is cut, from 120 to 90. The one in f_35976_ keeps
        // 120.
        assertAfter(new PlayerContainerEvent.Close(p), () -> state(main).getRefine() == 90);
        assertEquals(120, state(offhand).getRefine());
    }
}
