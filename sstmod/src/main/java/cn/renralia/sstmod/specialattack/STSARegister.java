/*
 * Registers three slash arts, each of which only names the combo state to start. Their ids differ
 * from the state names: god_slash starts heart_slash_c and onered starts snwc.
 */
package cn.renralia.sstmod.specialattack;

import mods.flammpfeil.slashblade.slasharts.SlashArts;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class STSARegister {
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(SlashArts.REGISTRY_KEY, "sstmod");
    
    /**
     * getId only reads the registered name, so the lambda works even before the combo state object
     * is built.
     */
    public static final RegistryObject<SlashArts> SAKURA = SLASH_ARTS.register("sakura",
            () -> new SlashArts(e -> ComboStateRegistry.SAKURA.getId()));
    
    public static final RegistryObject<SlashArts> GOD_SLASH = SLASH_ARTS.register("god_slash",
            () -> new SlashArts((e -> ComboStateRegistry.HEART_SLASH_C.getId())));

    public static final RegistryObject<SlashArts> ONERED = SLASH_ARTS.register("onered",
            () -> new SlashArts((e -> ComboStateRegistry.SNWC.getId())));
}
