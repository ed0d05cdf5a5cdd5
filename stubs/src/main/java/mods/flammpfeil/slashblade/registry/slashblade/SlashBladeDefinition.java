// Stand-in for SlashBlade's SlashBladeDefinition: a named blade from a data pack (data/<ns>/slashblade/named_blades/<name>.json).
package mods.flammpfeil.slashblade.registry.slashblade;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class SlashBladeDefinition {
    public static final ResourceKey<Registry<SlashBladeDefinition>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("named_blades"));

    /** The definitions; one not yet known is read from the class path's data packs when first asked for. */
    public static final Registry<SlashBladeDefinition> REGISTRY = new Registry<>(REGISTRY_KEY) {
        @Override public boolean m_7804_(ResourceLocation id) { load(id); return super.m_7804_(id); }
        @Override public SlashBladeDefinition m_7745_(ResourceLocation id) { load(id); return super.m_7745_(id); }

        // This stub reads one file from the class path on first lookup; SlashBlade fills the
        // registry from the world's data packs.
        private void load(ResourceLocation id) {
            if (id == null || super.m_7804_(id)) return;
            String path = "data/" + id.m_135827_() + "/slashblade/named_blades/" + id.m_135815_() + ".json";
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try (InputStream in = (cl != null ? cl : SlashBladeDefinition.class.getClassLoader()).getResourceAsStream(path)) {
                if (in != null)
                    register(id, new SlashBladeDefinition(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
            } catch (java.io.IOException e) {
                SlashBlade.LOGGER.warn(e);
            }
        }
    };

    private final ResourceLocation name, item;
    private final JsonObject render, state;

    public SlashBladeDefinition(ResourceLocation name, JsonObject json) {
        this.name = name;
        this.item = new ResourceLocation(json.has("blade") ? json.get("blade").getAsString() : "slashblade:slashblade");
        this.render = json.has("renderSettings") ? json.getAsJsonObject("renderSettings") : new JsonObject();
        this.state = json.has("stateSettings") ? json.getAsJsonObject("stateSettings") : new JsonObject();
    }


    /** A new stack of the blade item with the definition's state. */
    public ItemStack getBlade() {
        // Definition enchantments are not applied in this stub; SlashBlade adds them.
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(item));
        stack.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(s -> {
            s.setTranslationKey("item." + name.m_135827_() + "." + name.m_135815_());
            if (state.has("base_attack_modifier")) s.setBaseAttackModifier(state.get("base_attack_modifier").getAsFloat());
            if (state.has("max_damage")) s.setMaxDamage(state.get("max_damage").getAsInt());
            if (state.has("slash_art")) s.setSlashArtsKey(new ResourceLocation(state.get("slash_art").getAsString()));
            for (ResourceLocation se : ids(state, "special_effects")) s.addSpecialEffect(se);
            if (render.has("summon_sword_color")) s.setColorCode(render.get("summon_sword_color").getAsInt());
            if (render.has("texture_name")) s.setTexture(new ResourceLocation(render.get("texture_name").getAsString()));
            if (render.has("model_name")) s.setModel(new ResourceLocation(render.get("model_name").getAsString()));
        });
        return stack;
    }

    private static List<ResourceLocation> ids(JsonObject o, String key) {
        List<ResourceLocation> r = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) r.add(new ResourceLocation(e.getAsString()));
        return r;
    }
}
