// Stand-in for SlashBlade's SlashArtsRegistry: the slash-arts registry (which mods' DeferredRegisters fill) and SlashBlade's own arts.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

public class SlashArtsRegistry {
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(SlashArts.REGISTRY_KEY, SlashBlade.MODID);
    public static final Supplier<IForgeRegistry<SlashArts>> REGISTRY = () -> ForgeRegistry.get(SlashArts.REGISTRY_KEY);

    public static final RegistryObject<SlashArts> NONE = builtIn("none", new SlashArts(e -> ComboStateRegistry.NONE_ID));
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT = builtIn("judgement_cut", new SlashArts(e -> ComboStateRegistry.COMBO_A1.getId()));

    private static RegistryObject<SlashArts> builtIn(String name, SlashArts arts) {
        // Here the art is registered at class load; SlashBlade adds its arts only through
        // SLASH_ARTS.
        ForgeRegistry.get(SlashArts.REGISTRY_KEY).register(SlashBlade.prefix(name), arts);
        return SLASH_ARTS.register(name, () -> arts);
    }
}
