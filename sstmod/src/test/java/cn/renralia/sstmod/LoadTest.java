/*
 * Checks after IntegratedServer.launch() that the mod's registry objects are the same instances
 * the registries hold under their ids, and that five entity types have the expected category, size
 * and update settings. assertRegistered walks an id-to-object map for each registry. That covers
 * the vanilla Forge registries and three SlashBlade registries reached through slashBlade. type
 * looks up and checks one entity type, then returns it so the mirage entity's default attributes
 * can be compared value by value.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import cn.renralia.sstmod.enitity.STEntityRegistry;
import cn.renralia.sstmod.item.STItemRegistry;
import cn.renralia.sstmod.specialattack.ComboStateRegistry;
import cn.renralia.sstmod.specialattack.STSARegister;
import cn.renralia.sstmod.specialeffects.SpecialEffectsRegistry;

import java.util.List;
import java.util.Map;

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

class LoadTest {
    /**
     * Compares by identity rather than equality, and the id is the failure message. Map.of throws
     * on duplicate ids, and its iteration order is unspecified, so when several entries fail the
     * first one reported can be any of them.
     */
    private static <T> void assertRegistered(IForgeRegistry<T> registry, Map<String, RegistryObject<? extends T>> entries) {
        entries.forEach((id, object) -> assertSame(object.get(), registry.getValue(new ResourceLocation(id)), id));
    }

    /**
     * Looks a registry up by its key. It is used for the SlashBlade combo state, slash art and
     * special effect registries, which have no constant in ForgeRegistries.
     */
    private static <T> IForgeRegistry<T> slashBlade(ResourceKey<Registry<T>> key) {
        return ForgeRegistry.get(key);
    }

    @Test
    void modEntriesAreRegistered() {
        // Launches before any lookup so registration has run; both tests in this class launch for
        // themselves.
        IntegratedServer.launch();
        assertRegistered(ForgeRegistries.ENCHANTMENTS, Map.of("sstmod:moon_borrowing", MoonBorrowingEnchantment.MOON_BORROWING));
        assertRegistered(ForgeRegistries.SOUND_EVENTS, Map.of("sstmod:sakura", Sstmod.SoundAbout.SAKURA,
                "sstmod:immortal_kings_mirage_bgm", Sstmod.SoundAbout.IMMORTAL_KINGS_MIRAGE_BGM));
        assertRegistered(ForgeRegistries.ITEMS, Map.of("sstmod:immortal_gold", STItemRegistry.IMMORTAL_GOLD));
        assertRegistered(slashBlade(ComboState.REGISTRY_KEY), Map.of("sstmod:sakura", ComboStateRegistry.SAKURA,
                "sstmod:snwc", ComboStateRegistry.SNWC, "sstmod:heart_slash_c", ComboStateRegistry.HEART_SLASH_C));
        assertRegistered(slashBlade(SlashArts.REGISTRY_KEY), Map.of("sstmod:sakura", STSARegister.SAKURA,
                "sstmod:god_slash", STSARegister.GOD_SLASH, "sstmod:onered", STSARegister.ONERED));
        assertRegistered(slashBlade(SpecialEffect.REGISTRY_KEY), Map.of("sstmod:dusk", SpecialEffectsRegistry.DUSK,
                "sstmod:guichen", SpecialEffectsRegistry.GUICHEN, "sstmod:sakura", SpecialEffectsRegistry.SAKURA,
                "sstmod:onered", SpecialEffectsRegistry.ONERED));
    }

    private static EntityType<?> type(String id, MobCategory category, float width, float height, int tracking, int interval) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
        // Runs before the getters below, so a missing id fails with its own name instead of a
        // NullPointerException.
        assertNotNull(type, id);
        // The two lists line up position by position with the parameters category, width, height,
        // tracking and interval. List.equals compares boxed values, so each side must box to Float
        // or Integer in the same place; 0.5f against a double 0.5 would not match.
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
        // type has already checked that the id resolves; this also pins the static field in
        // STEntityRegistry to that same instance.
        assertSame(STEntityRegistry.IMMORTAL_KINGS_MIRAGE, mirage);
        AttributeSupplier attributes = DefaultAttributes.m_22297_(STEntityRegistry.IMMORTAL_KINGS_MIRAGE);
        Map<Attribute, Double> expected = Map.of(Attributes.f_22276_, 52000.0, Attributes.f_22281_, 52.0,
                Attributes.f_22284_, 80.0, Attributes.f_22280_, 0.9, Attributes.f_22279_, 0.34,
                Attributes.f_22277_, 64.0, Attributes.f_22278_, 1.0);
        // Each value read through m_22250_ and m_22115_ must equal the expected number exactly,
        // with no tolerance; the attribute's toString labels a failure.
        expected.forEach((attribute, value) -> assertEquals(value, attributes.m_22250_(attribute).m_22115_(), attribute.toString()));
    }
}
