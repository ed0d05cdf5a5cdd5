// Stand-in for SlashBlade's SlashArts: a registered special attack that names the combo state it starts.
package mods.flammpfeil.slashblade.slasharts;

import java.util.function.Function;
import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class SlashArts {
    public static final ResourceKey<Registry<SlashArts>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("slash_arts"));

    public enum ArtsType { Fail, Success, Jackpot, Super }

    private final Function<LivingEntity, ResourceLocation> comboState;

    public SlashArts(Function<LivingEntity, ResourceLocation> comboState) {
        this.comboState = comboState;
    }

    /** The combo state id this art starts for the user. */
    public ResourceLocation doArts(ArtsType type, LivingEntity user) {
        return comboState.apply(user);
    }
}
