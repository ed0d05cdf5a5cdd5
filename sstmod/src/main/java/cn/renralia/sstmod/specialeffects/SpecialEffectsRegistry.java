/*
 * Declares a deferred SlashBlade special-effect register under the sstmod namespace and adds four
 * effects to it by id; Dusk, Onered and Sakura test blades with their entry's getId, such as
 * sstmod:dusk, so renaming an id here changes what they match.
 */
package cn.renralia.sstmod.specialeffects;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class SpecialEffectsRegistry {
    public static final DeferredRegister<SpecialEffect> REGISTRY_KEY = DeferredRegister.create(SpecialEffect.REGISTRY_KEY, "sstmod");
    public static final RegistryObject<SpecialEffect> DUSK = REGISTRY_KEY.register("dusk", Dusk::new);
    public static final RegistryObject<SpecialEffect> GUICHEN = REGISTRY_KEY.register("guichen", GuiChen::new);
    public static final RegistryObject<SpecialEffect> SAKURA = REGISTRY_KEY.register("sakura", Sakura::new);
    public static final RegistryObject<SpecialEffect> ONERED = REGISTRY_KEY.register("onered", Onered::new);


}
