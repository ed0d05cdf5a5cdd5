// Stand-in for SlashBlade's SpecialEffect: a registered blade effect with its required level.
package mods.flammpfeil.slashblade.registry.specialeffects;

import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class SpecialEffect {
    public static final ResourceKey<Registry<SpecialEffect>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("special_effect"));

    private final int requestLevel;
    private final boolean isCopiable, isRemovable;

    public SpecialEffect(int requestLevel, boolean isCopiable, boolean isRemovable) {
        this.requestLevel = requestLevel;
        this.isCopiable = isCopiable;
        this.isRemovable = isRemovable;
    }

    public int getRequestLevel() { return requestLevel; }
    public boolean isCopiable() { return isCopiable; }
    public boolean isRemovable() { return isRemovable; }
}
