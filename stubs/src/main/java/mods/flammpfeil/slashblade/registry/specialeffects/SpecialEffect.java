// Stand-in for SlashBlade's SpecialEffect: a registered blade effect.
package mods.flammpfeil.slashblade.registry.specialeffects;

import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class SpecialEffect {
    public static final ResourceKey<Registry<SpecialEffect>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("special_effect"));

    /**
     * This stub drops all three arguments; SlashBlade keeps them.
     */
    public SpecialEffect(int requestLevel, boolean isCopiable, boolean isRemovable) {}
}
