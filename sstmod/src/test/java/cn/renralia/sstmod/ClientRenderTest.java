/*
 * Renders spawned mod entities through their registered renderers into fresh buffer sources. It
 * checks vertices and colours per render type, keyed by each type's text form. spawn() creates
 * entities on the server thread, and render() builds a new renderer each call and checks that the
 * pose stack is balanced. sync() writes synced values through accessor fields read by name from
 * ImmortalKingsMirageEntity. The tests cover renderer registration, the drive, the fazhen, the
 * mirage's body, sphere, poses and blade layer, and the blade decorator's toggle.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.*;

import cn.renralia.sstmod.client.DriveRenderer;
import cn.renralia.sstmod.client.SlashBladeIItemDecorator;
import cn.renralia.sstmod.client.render.*;
import cn.renralia.sstmod.enitity.*;
import com.mojang.blaze3d.vertex.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;
import mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.gui.*;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraftforge.client.IItemDecorator;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class ClientRenderTest {
    private static final IntegratedServer SERVER = IntegratedServer.launch();
    private static final int PINK = 0xFFFFAFAF;

    private static EntityType<?> type(String id) {
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("sstmod", id));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityRenderer<T> renderer(EntityType<?> type) {
        // A new Context and renderer are built per call, so no renderer state carries over between
        // renders.
        return ((EntityRendererProvider<T>) EntityRenderers.PROVIDERS.get(type)).m_174009_(new EntityRendererProvider.Context());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> T spawn(String id) {
        return SERVER.call(() -> (T) type(id).m_20615_(SERVER.m_129783_()));
    }

    private static Map<String, BufferBuilder> render(Entity e, float partialTicks) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack pose = new PoseStack();
        renderer(e.m_6095_()).m_7392_(e, 0, partialTicks, pose, buffers, 0xF000F0);
        // The renderer must pop every pose it pushes, so the last pose must be the identity it
        // started from.
        assertEquals(new Matrix4f(), pose.m_85850_().m_252922_());
        return buffers.buffers.entrySet().stream().collect(Collectors.toMap(en -> en.getKey().toString(), Map.Entry::getValue));
    }

    private static List<Integer> colours(BufferBuilder b) {
        return b.vertices.stream().map(v -> v.color).toList();
    }

    @SuppressWarnings("unchecked")
    private static <V> void sync(Entity e, String accessor, V value) throws Exception {
        // Only the mirage's accessors can be found this way; the field is static, hence get(null).
        Field f = ImmortalKingsMirageEntity.class.getDeclaredField(accessor);
        f.setAccessible(true);
        e.m_20088_().m_135381_((EntityDataAccessor<V>) f.get(null), value);
    }

    @Test
    void renderersRegisteredPerEntity() {
        // Ids map to renderer classes; summoned_sword_plus and fazhen_entity share FZOBJRender.
        Map<String, Class<?>> expected = Map.of("summoned_sword_plus", FZOBJRender.class, "fazhen_entity", FZOBJRender.class,
                "sumon_sword_entity", SummonedSwordRenderer.class, "drive_p_r_o_entity", DriveRenderer.class,
                "immortal_kings_mirage", ImmortalKingsMirageRenderer.class);
        expected.forEach((id, cls) -> assertEquals(cls, renderer(type(id)).getClass(), id));
    }

    @Test
    void driveDrawsSlashBladeDriveModelInEntityColour() {
        SummonedSwordPlus drive = spawn("drive_p_r_o_entity");
        drive.setColor(PINK);
        Map<String, BufferBuilder> drawn = render(drive, 0);
        BufferBuilder b = drawn.get("entity_translucent[slashblade:model/util/ss.png]");
        assertEquals(1, drawn.size());
        assertEquals(List.of(-8.0, 0.0, 8.0, 0.0), b.vertices.stream().map(v -> v.x).toList()); // drive.obj's "base"
        assertEquals(List.of(PINK, PINK, PINK, PINK), colours(b));
    }

    @Test
    void fazhenSpinsScaledPinkThenWhite() {
        SummonedSwordPlus fazhen = spawn("fazhen_entity");
        fazhen.setBaseSize(10);
        fazhen.f_19797_ = 10;
        // The expected angle is (tick 10 + partial 0.5) × 3 = 31.5 degrees and the scale is 0.001
        // × base size 10 = 0.01. So vertex 1 sits near x 0.00853, z -0.00523.
        double a = Math.toRadians((10 + 0.5) * 3), s = 0.001 * 10;
        BufferBuilder b = render(fazhen, 0.5F).get("entity_translucent[slashblade:model/util/ss.png]");
        assertEquals(List.of(PINK, PINK, PINK, -1, -1, -1), colours(b)); // qlmhz pink, zlmhz white
        assertEquals(s * Math.cos(a), b.vertices.get(1).x, 1e-6);
        assertEquals(-s * Math.sin(a), b.vertices.get(1).z, 1e-6);

        // Once the fazhen has a hit entity, the drawing moves -100 × s = -1 along z. Vertex 0 then
        // sits at z -1, and vertex 1 keeps its turn on top of that.
        SERVER.run(() -> fazhen.setHitEntity(SERVER.player()));
        b = render(fazhen, 0.5F).get("entity_translucent[slashblade:model/util/ss.png]");
        assertEquals(-100 * s, b.vertices.get(0).z, 1e-6);
        assertEquals(-100 * s - s * Math.sin(a), b.vertices.get(1).z, 1e-6);
    }

    @Test
    void mirageDrawnSlimTranslucentWithWireSphereBeyondHalfBlock() throws Exception {
        ImmortalKingsMirageEntity boss = spawn("immortal_kings_mirage");
        // Radius 0.5 gives only the body's translucent pass; the sphere appears at radius 2.0.
        sync(boss, "STAR_VOID_RADIUS", 0.5F);
        Map<String, BufferBuilder> drawn = render(boss, 0);
        assertEquals(List.of("entity_translucent[sstmod:textures/entity/immortal_kings_mirage.png]"), List.copyOf(drawn.keySet()));
        // Expected 1.501 - 2.5/16 = 1.345 for the fourth vertex.
        assertEquals(1.501 - 2.5 / 16, drawn.values().iterator().next().vertices.get(3).y, 1e-5); // slim arm pivot

        sync(boss, "STAR_VOID_RADIUS", 2.0F);
        BufferBuilder lines = render(boss, 0).get("lines[null]");
        // 5 × 5 × 96 × 2 = 4800 vertices, two per segment, each exactly 2 from the origin.
        assertEquals(5 * 5 * 96 * 2, lines.vertices.size());
        lines.vertices.forEach(v -> {
            assertEquals(0xB4FFFFFF, v.color);
            assertEquals(2.0, Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z), 1e-4);
        });
    }

    @Test
    void mirageModelHoldsBladeAndPlaysClips() throws Exception {
        ImmortalKingsMirageEntity boss = spawn("immortal_kings_mirage");
        HumanoidModel<ImmortalKingsMirageEntity> model = ((ImmortalKingsMirageRenderer) ClientRenderTest.<ImmortalKingsMirageEntity>renderer(boss.m_6095_())).m_7200_();
        // Applies the model's pose setup for the given attack value and returns six part angles
        // for comparison.
        Function<Float, float[]> pose = attack -> {
            model.f_102608_ = attack;
            model.m_6973_(boss, 0, 0, 0, 0, 0);
            return new float[] {model.f_102811_.f_104203_, model.f_102811_.f_104204_, model.f_102811_.f_104201_,
                    model.f_102810_.f_104204_, model.f_102812_.f_104203_, model.f_102813_.f_104203_};
        };
        // Without a held blade the first angle stays 0. With one it becomes -π/10 - 0.65 ≈ -0.964,
        // and an attack value of 0.5 changes nothing.
        assertEquals(0, pose.apply(0F)[0], 1e-6);
        boss.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SBItems.slashblade));
        float[] idle = pose.apply(0F);
        assertEquals(-Math.PI / 10 - 0.65, idle[0], 1e-5);
        assertArrayEquals(idle, pose.apply(0.5F)); // no vanilla attack swing

        // Maps pose id to clip length. At length + 30 and at length the pose is equal, so the clip
        // holds its last frame; one tick earlier it differs. For example, pose 3 matches at 50 and
        // 20 and differs at 19.
        Map<Integer, Integer> clips = Map.of(2, 8, 3, 20, 4, 22, 5, 24, 6, 16, 7, 12, 8, 14, 9, 12);
        for (Map.Entry<Integer, Integer> clip : clips.entrySet()) {
            sync(boss, "ACTION_POSE", clip.getKey());
            sync(boss, "ACTION_POSE_TICKS", clip.getValue() + 30);
            float[] first = pose.apply(0F);
            sync(boss, "ACTION_POSE_TICKS", clip.getValue());
            assertArrayEquals(first, pose.apply(0F), "pose " + clip.getKey());
            sync(boss, "ACTION_POSE_TICKS", clip.getValue() - 1);
            assertFalse(Arrays.equals(first, pose.apply(0F)), "pose " + clip.getKey());
        }
        sync(boss, "ACTION_POSE", 0);
        sync(boss, "STAR_VOID_POSE_TICKS", 100);
        assertEquals(2.5 - 1.6, pose.apply(0F)[2], 1e-5); // arm raised, clip held at its end
    }

    @Test
    void mirageBladeLayerDrawsHeldBladeAndChargeGlow() {
        ImmortalKingsMirageEntity boss = spawn("immortal_kings_mirage");
        boss.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42388_));
        assertEquals(1, render(boss, 0).size()); // no blade state: body only

        ItemStack blade = new ItemStack(SBItems.slashblade);
        boss.m_21008_(InteractionHand.MAIN_HAND, blade);
        Map<String, BufferBuilder> drawn = render(boss, 0);
        assertEquals(8, drawn.get("entity_cutout_no_cull[slashblade:model/blade.png]").vertices.size()); // blade + sheath
        assertEquals(2, drawn.size());

        // A last action 10 ticks back, plus the _onClick flag in the stack's bladeState tag, is
        // what adds the four-vertex glow pass.
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> s.setLastActionTime(boss.m_9236_().m_46467_() - 10));
        blade.m_41784_().m_128469_("bladeState").m_128379_("_onClick", true);
        drawn = render(boss, 0);
        assertEquals(4, drawn.get("entity_translucent[minecraft:textures/entity/creeper/creeper_armor.png]").vertices.size());
    }

    @Test
    void bladeDecoratorShowsTitleOnlyWhenToggled() {
        // Takes the first registered decorator of that class for the blade item; orElseThrow fails
        // the test if none is registered.
        IItemDecorator decorator = RegisterItemDecorationsEvent.DECORATORS.get(SBItems.slashblade).stream()
                .filter(SlashBladeIItemDecorator.class::isInstance).findFirst().orElseThrow();
        ItemStack blade = new ItemStack(SBItems.slashblade);
        Font font = new Font();
        GuiGraphics gui = new GuiGraphics();
        boolean old = SlashBladeIItemDecorator.alt;
        SlashBladeIItemDecorator.alt = false;
        // render returns false in normal mode and true once alt is on; alt is set back before the
        // text check.
        assertFalse(decorator.render(gui, font, blade, 16, 32));
        SlashBladeIItemDecorator.alt = true;
        assertTrue(decorator.render(gui, font, blade, 16, 32));
        SlashBladeIItemDecorator.alt = old;
        String name = blade.m_41786_().getString(); // "[name]" loses its brackets
        // Expected scale is the smaller of 13 over the name width and 13/9, times 1.2. A name 26
        // wide gives min(0.5, 1.444) × 1.2 = 0.6, drawn at x 16, y 32 + 5.
        float scale = Math.min(13F / font.m_92852_(Component.m_237113_(name)), 13F / 9) * 1.2F;
        assertEquals(List.of(new GuiGraphics.Text(name, 16, 37, 200, scale, 0xFFFFFF)), gui.texts);
    }
}
