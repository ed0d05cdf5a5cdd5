package cn.renralia.sstmod.specialeffects;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class GuiChen extends SpecialEffect {
    public GuiChen() {
        super(0, false, false);
    }

    @SubscribeEvent
    public static void onSlashBladeUpdate(SlashBladeEvent.UpdateEvent event) {
        ISlashBladeState state = event.getSlashBladeState();
        if (state.hasSpecialEffect(SpecialEffectsRegistry.GUICHEN.getId())) {
            // Kills up to 1001 all floor to 1, so the bonus starts past 1000 kills.
            int killCount = Math.max(state.getKillCount()-1000,1);
            // Example: 11000 kills gives 41 + 10000 × 0.00142 = 55.2.
            float NewBaseAttackModifier = 41.0F + killCount * 0.00142F;
            // The cap of 82 is reached at about 29874 kills.
            if (NewBaseAttackModifier > 82.0F) {
                NewBaseAttackModifier=82.0F;
            }
            // Set on every update, even when the value is unchanged.
            state.setBaseAttackModifier(NewBaseAttackModifier);
        }
    }
}
