/*
 * Client-side tests that drive one launched integrated server and the shared client against the
 * mod's client jobs. They cover the blade decorator's key toggle, distance-based leaf meshing and
 * waving, shadow-pass culling, LOD ring rebuilds on chunk change, skin-layer skipping, the GPU
 * driver warning and the crash popup. Each test instance snapshots the player, level, position,
 * camera, render distance and static flags it may touch, and restore() puts them back and clears
 * placed blocks. Render distance is set to 12 before each test, and the distance thresholds assume
 * it.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import cn.renralia.sstmod.client.*;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import dev.tr7zw.skinlayers.renderlayers.CustomLayerFeatureRenderer;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.*;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import me.jellysquid.mods.sodium.client.render.chunk.RenderSection;
import net.irisshaders.iris.compat.sodium.impl.block_context.BlockContextHolder;
import net.irisshaders.iris.shadows.ShadowRenderingState;
import net.minecraft.client.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.*;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.*;

class ClientJobsTest {
    /**
     * Launched once in static initialisation, so every test shares one server and one client.
     */
    private static final IntegratedServer SERVER = IntegratedServer.launch();
    private static final Minecraft MC = Minecraft.m_91087_();
    private static final BlockState LEAVES = Blocks.f_50050_.m_49966_(), STONE = Blocks.f_50069_.m_49966_(),
            AIR = Blocks.f_50016_.m_49966_();

    private static List<BlockPos> box(int x0, int y0, int z0, int n) {
        List<BlockPos> list = new ArrayList<>();
        for (int x = 0; x < n; x++) for (int y = 0; y < n; y++) for (int z = 0; z < n; z++) list.add(new BlockPos(x0 + x, y0 + y, z0 + z));
        return list;
    }

    /**
     * These fields are read when JUnit builds the instance, which happens anew for each test under
     * the default lifecycle. That is why restore() returns to the state from before that test.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    private final LocalPlayer me = MC.f_91074_;
    private final ClientLevel level = MC.f_91073_;
    private final Vec3 at = me.m_20182_();
    private final CameraType camera = MC.f_91066_.m_92176_();
    private final int oldRd = MC.f_91066_.m_231984_().m_231551_(), oldShadowRd = ShadowRenderingState.renderDistance;
    private final boolean oldPass = ShadowRenderingState.shadowPass, oldAlt = SlashBladeIItemDecorator.alt;

    @BeforeEach
    void renderDistance12() {
        MC.f_91066_.m_231984_().m_231514_(12);
    }

    @AfterEach
    void restore() {
        // Every block fill() placed is set back to air with flag 3, then the swapped client fields
        // are put back.
        placed.forEach(p -> level.m_7731_(p, AIR, 3));
        MC.f_91074_ = me;
        MC.f_91073_ = level;
        me.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        MC.m_91152_(null);
        MC.f_91066_.m_92157_(camera);
        MC.f_91066_.m_231984_().m_231514_(oldRd);
        ShadowRenderingState.renderDistance = oldShadowRd;
        ShadowRenderingState.shadowPass = oldPass;
        SlashBladeIItemDecorator.alt = oldAlt;
    }

    private void fill(List<BlockPos> positions) {
        placed.addAll(positions);
        positions.forEach(p -> level.m_7731_(p, LEAVES, 3));
    }

    /** F23: the chunk mesher meshes one block; true if it drew it. */
    private static boolean meshed(BlockState state, BlockPos pos) {
        // A fresh buffer and pose are used on each call; the block counts as drawn when the buffer
        // gained any vertex.
        BufferBuilder b = new BufferBuilder();
        new BlockRenderDispatcher().m_234355_(state, pos, MC.f_91073_, new PoseStack(), b, true, MC.f_91073_.m_213780_());
        return !b.vertices.isEmpty();
    }

    private static long count(List<BlockPos> positions, Predicate<BlockPos> test) {
        return positions.stream().filter(test).count();
    }

    private ChunkPos playerChunk() {
        return me.m_146902_();
    }

    @Test
    void rightCtrlOrAltTogglesDecoratorMode() {
        // The action bar list is live, so its last entry is always the newest message.
        List<Component> bar = me.actionBar;
        SlashBladeIItemDecorator.alt = false;
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(345, 0, 1, 0));
        assertTrue(SlashBladeIItemDecorator.alt);
        assertEquals("拔刀剑物品图标当前渲染模式：仅标题  【右 Alt/Control 切换】", bar.get(bar.size() - 1).getString());
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(346, 0, 1, 0));
        assertFalse(SlashBladeIItemDecorator.alt);
        assertEquals("拔刀剑物品图标当前渲染模式：普通  【右 Alt/Control 切换】", bar.get(bar.size() - 1).getString());
        int shown = bar.size();
        // Neither an action-0 event nor a press of key 65 toggles the mode or posts a message, as
        // the unchanged list size shows.
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(346, 0, 0, 0));
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(65, 0, 1, 0));
        assertFalse(SlashBladeIItemDecorator.alt);
        assertEquals(shown, bar.size());
    }

    @Test
    void distantDenseLeavesKeepOneInTwo() {
        ChunkPos pc = playerChunk();
        // Two 6×6×6 leaf cubes start two blocks into their chunks at y 100–105, eight and four
        // chunks along x from the player's chunk. For player chunk (0, 0) the far cube spans x
        // 130–135 and z 2–7.
        List<BlockPos> far = box((pc.f_45578_ + 8) * 16 + 2, 100, pc.f_45579_ * 16 + 2, 6);
        List<BlockPos> near = box((pc.f_45578_ + 4) * 16 + 2, 100, pc.f_45579_ * 16 + 2, 6);
        BlockPos f0 = far.get(0), n0 = near.get(0);
        // The inner 4×4×4 = 64 blocks sit one block in on every axis, so leaves surround each of
        // them; far away only half of them, 32, are kept.
        List<BlockPos> farInner = box(f0.m_123341_() + 1, 101, f0.m_123343_() + 1, 4);
        List<BlockPos> nearInner = box(n0.m_123341_() + 1, 101, n0.m_123343_() + 1, 4);
        fill(far);
        fill(near);
        assertEquals(32, count(farInner, p -> meshed(LEAVES, p))); // d 8, 6 leaf neighbours: N 2
        assertEquals(64, count(nearInner, p -> meshed(LEAVES, p))); // d 4 = round(0.35 * 12): full detail
        assertEquals(8, count(far, p -> corner(f0, p, 6) && meshed(LEAVES, p))); // corners: 3 leaf neighbours
        // Stone at the same inner spots is drawn in full, so only leaves are thinned.
        assertEquals(64, count(farInner, p -> meshed(STONE, p)));
    }

    @Test
    void shadowPassCullsSampledCanopySections() {
        ChunkPos pc = playerChunk();
        // Eight sections with chunk x offsets -4 to 3, at section y 13 (blocks 208–223), twelve
        // chunks along z. Each holds a 4-cube of leaves at blocks 4–7 of the section on every
        // axis.
        int sy = 13, cz = pc.f_45579_ + 12;
        List<RenderSection> sections = IntStream.range(-4, 4).mapToObj(dx -> new RenderSection(pc.f_45578_ + dx, sy, cz)).toList();
        List<List<BlockPos>> cubes = sections.stream().map(s -> box(s.getChunkX() * 16 + 4, sy * 16 + 4, cz * 16 + 4, 4)).toList();
        Predicate<RenderSection> culled = LeavesShadowLodDecimator::shouldCullShadowSection;
        ShadowRenderingState.renderDistance = 16;
        cubes.forEach(this::fill);
        // Each cube has 64 - 8 = 56 non-corner blocks, and the first 40 of them are the samples.
        List<List<BlockPos>> samples = cubes.stream().map(c -> c.stream().filter(p -> !corner(c.get(0), p, 4)).limit(40).toList()).toList();
        // The first 20 samples of each cube are meshed outside the shadow pass; with only these,
        // no section is culled.
        samples.forEach(s -> s.subList(0, 20).forEach(p -> meshed(LEAVES, p)));
        ShadowRenderingState.shadowPass = true;
        assertEquals(0, sections.stream().filter(culled).count()); // 20 samples < 24
        samples.forEach(s -> s.subList(20, 40).forEach(p -> meshed(LEAVES, p)));
        assertEquals(7, sections.stream().filter(culled).count()); // 40/40/40 at d 12: keep 1 of 8
        ShadowRenderingState.shadowPass = false;
        // With the flag cleared again no section is culled, so the cull applies only during the
        // shadow pass.
        assertEquals(0, sections.stream().filter(culled).count());
    }

    private static boolean corner(BlockPos origin, BlockPos p, int n) {
        return IntStream.of(p.m_123341_() - origin.m_123341_(), p.m_123342_() - origin.m_123342_(), p.m_123343_() - origin.m_123343_())
                .allMatch(d -> d == 0 || d == n - 1);
    }

    /** The shader block context of 16 blocks in a row at chunk distance d (F24); how many keep their id (wave). */
    private int waving(BlockState state, int id, int d) {
        BlockContextHolder holder = new BlockContextHolder(Map.of(LEAVES, 7, STONE, 9));
        ChunkPos pc = playerChunk();
        int n = 0;
        for (int i = 0; i < 16; i++) {
            holder.localPosX = pc.f_45578_ * 16 + i;
            holder.localPosY = 70;
            holder.localPosZ = (pc.f_45579_ + d) * 16 + 5;
            holder.set(state, (short) 1, (byte) 0);
            if (holder.blockId == id) n++;
        }
        return n;
    }

    @Test
    void farLeavesStopWaving() {
        assertEquals(1, waving(LEAVES, 7, 12)); // N 16
        assertEquals(16, waving(LEAVES, 7, 10)); // within round(0.85 * 12)
        assertEquals(16, waving(STONE, 9, 12));
    }

    @Test
    void chunkChangeRebuildsOldAndNewLodRings() {
        // Each dirtied entry is a block box {minX, minY, minZ, maxX, maxY, maxZ}; one tick first
        // sets the baseline.
        List<int[]> dirtied = MC.f_91060_.dirtied;
        SERVER.tick(1);
        int before = dirtied.size();
        ChunkPos from = playerChunk();
        // Moving 16 blocks along x always lands exactly one chunk further along x.
        me.m_6034_(at.f_82479_ + 16, at.f_82480_, at.f_82481_);
        SERVER.tick(1);
        List<int[]> rings = dirtied.subList(before, dirtied.size());
        int[] radii = {4, 8, 9, 11, 12};
        // 40 entries are expected: for the old centre and then the new one, five radii with four
        // boxes each.
        assertEquals(2 * radii.length * 4, rings.size());
        for (int i = 0; i < rings.size(); i += 4) {
            // Only the first of each four boxes is checked: the row at chunk z minus r, across
            // chunk x from centre - r to centre + r, over full height. For example, from chunk (0,
            // 0) with r 4 it spans x -64 to 79, y -64 to 319, and z -64 to -49.
            int centre = from.f_45578_ + (i < 20 ? 0 : 1), r = radii[i / 4 % 5];
            assertArrayEquals(new int[] {(centre - r) << 4, -64, (from.f_45579_ - r) << 4, ((centre + r) << 4) + 15, 319,
                    ((from.f_45579_ - r) << 4) + 15}, rings.get(i));
        }

        // One tick with no client level resets the tracker, so moving back afterwards counts as a
        // fresh start.
        MC.f_91073_ = null;
        SERVER.tick(1);
        MC.f_91073_ = level;
        me.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        before = dirtied.size();
        SERVER.tick(1); // state was reset: a new baseline, nothing rebuilt
        assertEquals(before, dirtied.size());
    }

    @Test
    void skinLayersSkippedInShadowPassOrOwnFirstPerson() {
        CustomLayerFeatureRenderer layers = new CustomLayerFeatureRenderer(
                new PlayerModel<>(new EntityRendererProvider.Context().m_174023_(ModelLayers.f_171166_), true), true);
        // Renders the layers into a fresh buffer source; true when any buffer was opened.
        Predicate<AbstractClientPlayer> drawn = p -> {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            layers.render(new PoseStack(), buffers, 0, p, 0, 0, 0, 0, 0, 0);
            return !buffers.buffers.isEmpty();
        };
        LocalPlayer other = new LocalPlayer(level, new GameProfile(UUID.randomUUID(), "ClientJobsOther"));
        ShadowRenderingState.shadowPass = false;
        MC.f_91066_.m_92157_(CameraType.FIRST_PERSON);
        assertFalse(drawn.test(me));
        assertTrue(drawn.test(other));
        MC.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        assertTrue(drawn.test(me));
        ShadowRenderingState.shadowPass = true;
        assertFalse(drawn.test(me));
        assertFalse(drawn.test(other));
        // With a screen open, or with no local player, the shadow pass no longer hides the other
        // player's layers.
        MC.m_91152_(new Screen(Component.m_237119_()) {});
        assertTrue(drawn.test(other));
        MC.m_91152_(null);
        MC.f_91074_ = null;
        assertTrue(drawn.test(other));
    }

    private static void gpu(String renderer, String version) throws Exception {
        // Sets the three GPU description properties for the given model and driver. It then resets
        // the warning's two static fields so the check runs again over the next ticks.
        System.setProperty("stub.gpu.GL_VENDOR", "NVIDIA Corporation");
        System.setProperty("stub.gpu.GL_RENDERER", "NVIDIA GeForce RTX " + renderer + "/PCIe/SSE2");
        System.setProperty("stub.gpu.GL_VERSION", "4.6.0 NVIDIA " + version);
        warningField("checked").set(null, false);
        warningField("ticksAfterWorldJoin").set(null, 0);
    }

    private static List<String> chatDuring(int ticks) {
        List<Component> chat = MC.f_91074_.chat;
        int before = chat.size();
        SERVER.tick(ticks);
        return chat.subList(before, chat.size()).stream().map(Component::getString).toList();
    }

    private static Field warningField(String name) throws Exception {
        Field f = NvidiaDriverWarning.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static List<String> warning(String driver) {
        return List.of("当前显卡驱动版本可能会造成莫名卡顿甚至崩溃。\n根据你现在的显卡型号推荐驱动：" + driver
                + "\n【点击这里快速获取显卡驱动文件】\n在不了解需求的情况下盲目更新驱动只会带来更差的体验！");
    }

    @Test
    void riskyNvidiaDriverWarnedOnce60TicksAfterJoin() throws Exception {
        // The warning's static state and all system properties are saved here and restored in
        // finally, since gpu() overwrites both.
        Object checked = warningField("checked").get(null), ticks = warningField("ticksAfterWorldJoin").get(null);
        Properties saved = (Properties) System.getProperties().clone();
        String newest = "581.08 / 591.86 / 610.52";
        try {
            gpu("4090", "595.12");
            // Nothing appears in the first 59 ticks and one message in the next five, so the
            // warning shows once, around tick 60 after the reset.
            assertEquals(List.of(), chatDuring(59));
            assertEquals(warning(newest), chatDuring(5));
            Map<String, List<String>> cases = Map.of("5060 610.46", warning(newest), "4090 Laptop GPU 590.01", warning("560.94"),
                    "4090 591.86", List.of(), "4090 610.47", List.of());
            // Map.of iteration order is unspecified, but gpu() resets the state for every case, so
            // the cases do not depend on each other. lastIndexOf(' ') splits model from driver;
            // for example, "4090 Laptop GPU 590.01" becomes "4090 Laptop GPU" and "590.01".
            for (Map.Entry<String, List<String>> c : cases.entrySet()) {
                int v = c.getKey().lastIndexOf(' ');
                gpu(c.getKey().substring(0, v), c.getKey().substring(v + 1));
                assertEquals(c.getValue(), chatDuring(60), c.getKey());
            }
        } finally {
            System.setProperties(saved);
            warningField("checked").set(null, checked);
            warningField("ticksAfterWorldJoin").set(null, ticks);
        }
    }

    @Test
    void crashPopupWrapsPreviousHandlerOnce() throws Exception {
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        String popup = CrashFeedbackPopup.class.getName();
        // The start-up handler's class name is the popup class name followed by $$, and a second
        // install leaves that handler in place.
        assertTrue(installed.getClass().getName().startsWith(popup + "$$"), "installed at start-up");
        CrashFeedbackPopup.install();
        assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());

        Properties saved = (Properties) System.getProperties().clone();
        System.setProperty("java.awt.headless", "true");
        URL classes = CrashFeedbackPopup.class.getProtectionDomain().getCodeSource().getLocation();
        List<Throwable> previous = new ArrayList<>();
        // A separate loader over the same classes, parented to the platform loader, gives a popup
        // class with fresh static state. Its install therefore wraps the lambda set below.
        try (URLClassLoader fresh = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
            assumeTrue(GraphicsEnvironment.isHeadless());
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
            Method install = fresh.loadClass(popup).getMethod("install"); // a copy with its own once-flags
            install.invoke(null);
            install.invoke(null);
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler.getClass().getName().startsWith(popup + "$$"));
            RuntimeException crash = new RuntimeException("crash");
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> handler.uncaughtException(Thread.currentThread(), crash));
            assertEquals(List.of(crash), previous); // headless: no dialog, then the previous handler, once

            // With no default handler, the copy loaded in its own loader has nothing to forward
            // to. System.err is captured to check the stack trace printed instead.
            Thread.setDefaultUncaughtExceptionHandler(null);
            try (URLClassLoader alone = new URLClassLoader(new URL[] {classes}, ClassLoader.getPlatformClassLoader())) {
                alone.loadClass(popup).getMethod("install").invoke(null);
                PrintStream err = System.err;
                ByteArrayOutputStream printed = new ByteArrayOutputStream();
                System.setErr(new PrintStream(printed, true));
                try {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
                } finally {
                    System.setErr(err);
                }
                assertTrue(printed.toString().contains("java.lang.RuntimeException: crash"), printed::toString); // no previous handler: printed as the JVM would
            }
        } finally {
            // Puts back the start-up handler and system properties even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(installed);
            System.setProperties(saved);
        }
    }
}
