package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.renralia.sstmod.enitity.STEntityRegistry;
import cn.renralia.sstmod.item.STItemRegistry;
import cn.renralia.sstmod.specialattack.ComboStateRegistry;
import cn.renralia.sstmod.specialattack.STSARegister;
import cn.renralia.sstmod.specialeffects.SpecialEffectsRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class LoadTest {
    private static final ClassLoader CL = LoadTest.class.getClassLoader();

    /** The @Mixin targets (value classes and target names) read from the mixin's class bytes. */
    private static List<String> targets(String mixin) throws Exception {
        List<String> out = new ArrayList<>();
        try (InputStream in = CL.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            assertNotNull(in, mixin);
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object v) {
                                    out.add(v instanceof Type t ? t.getClassName() : ((String) v).replace('/', '.'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return out;
    }

    /** Mixin 0.8.7's Mixins.getMixinsForClass(target) stays empty (postApply records the mixin on its own ClassInfo), so the merge marks are read. */
    @Test
    void everyConfiguredMixinIsAppliedToItsTargets() throws Exception {
        JsonObject config;
        try (InputStream in = CL.getResourceAsStream("sstmod.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        List<String> mixins = new ArrayList<>();
        for (String side : new String[]{"mixins", "client"})
            for (JsonElement e : config.getAsJsonArray(side)) mixins.add(pkg + "." + e.getAsString());
        assertEquals(23, mixins.size());
        for (String mixin : mixins) {
            List<String> targets = targets(mixin);
            assertFalse(targets.isEmpty(), mixin + " has no @Mixin target");
            for (String target : targets) {
                Class<?> c = Class.forName(target, false, CL);
                assertTrue(Stream.of(c.getDeclaredMethods(), c.getDeclaredFields(), c.getDeclaredConstructors()).flatMap(Stream::of)
                        .map(m -> m.getAnnotation(MixinMerged.class)).anyMatch(a -> a != null && a.mixin().equals(mixin)),
                        mixin + " not applied to " + target);
            }
        }
    }

    private static <T> void assertRegistered(IForgeRegistry<T> registry, Map<String, RegistryObject<? extends T>> entries) {
        entries.forEach((id, object) -> assertSame(object.get(), registry.getValue(new ResourceLocation(id)), id));
    }

    private static <T> IForgeRegistry<T> slashBlade(ResourceKey<Registry<T>> key) {
        return ForgeRegistry.get(key);
    }

    @Test
    void modEntriesAreRegistered() {
        IntegratedServer.launch();
        assertRegistered(ForgeRegistries.ENCHANTMENTS, Map.of("sstmod:moon_borrowing", MoonBorrowingEnchantment.MOON_BORROWING));
        assertRegistered(ForgeRegistries.SOUND_EVENTS, Map.of("sstmod:sakura", Sstmod.SoundAbout.SAKURA,
                "sstmod:immortal_kings_mirage_bgm", Sstmod.SoundAbout.IMMORTAL_KINGS_MIRAGE_BGM));
        assertRegistered(ForgeRegistries.ITEMS, Map.of("sstmod:immortal_gold", STItemRegistry.IMMORTAL_GOLD));
        assertRegistered(slashBlade(ComboState.REGISTRY_KEY), Map.of("sstmod:sakura", ComboStateRegistry.SAKURA,
                "sstmod:snwc", ComboStateRegistry.SHWC, "sstmod:heart_slash_c", ComboStateRegistry.HPC));
        assertRegistered(slashBlade(SlashArts.REGISTRY_KEY), Map.of("sstmod:sakura", STSARegister.SAKURA,
                "sstmod:god_slash", STSARegister.HP, "sstmod:onered", STSARegister.SHWC));
        assertRegistered(slashBlade(SpecialEffect.REGISTRY_KEY), Map.of("sstmod:dusk", SpecialEffectsRegistry.DUSK,
                "sstmod:guichen", SpecialEffectsRegistry.GUICHEN, "sstmod:sakura", SpecialEffectsRegistry.SAKURA,
                "sstmod:onered", SpecialEffectsRegistry.ONERED));
    }

    private static EntityType<?> type(String id, MobCategory category, float width, float height, int tracking, int interval) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        assertNotNull(type, id);
        assertEquals(List.of(category, width, height, tracking, interval), List.of(type.m_20674_(),
                type.m_20680_().f_20377_, type.m_20680_().f_20378_, type.m_20681_(), type.m_20682_()), id);
        return type;
    }

    @Test
    void entityTypesAndMirageAttributes() {
        IntegratedServer.launch();
        type("sstmod:drive_p_r_o_entity", MobCategory.MISC, 0.5f, 0.5f, 4, 20);
        type("sstmod:summoned_sword_plus", MobCategory.MISC, 0.5f, 0.5f, 4, 20);
        type("sstmod:fazhen_entity", MobCategory.MISC, 3.0f, 3.0f, 4, 20);
        type("sstmod:sumon_sword_entity", MobCategory.MISC, 0.9f, 0.9f, 4, 20);
        EntityType<?> mirage = type("sstmod:immortal_kings_mirage", MobCategory.MONSTER, 0.6f, 1.95f, 10, 1);
        assertSame(STEntityRegistry.IMMORTAL_KINGS_MIRAGE, mirage);
        AttributeSupplier attributes = DefaultAttributes.m_22297_(STEntityRegistry.IMMORTAL_KINGS_MIRAGE);
        Map<Attribute, Double> expected = Map.of(Attributes.f_22276_, 52000.0, Attributes.f_22281_, 52.0,
                Attributes.f_22284_, 80.0, Attributes.f_22280_, 0.9, Attributes.f_22279_, 0.34,
                Attributes.f_22277_, 64.0, Attributes.f_22278_, 1.0);
        expected.forEach((attribute, value) -> assertEquals(value, attributes.m_22250_(attribute).m_22115_(), attribute.toString()));
    }
}
