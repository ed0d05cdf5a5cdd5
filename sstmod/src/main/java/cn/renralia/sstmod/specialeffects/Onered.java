/*
 * While a server player holds a blade with the onered effect, each update sets the blade's attack
 * amplifier in proportion to missingHealth, the gap between m_21233_ and m_21223_.
 */
package cn.renralia.sstmod.specialeffects;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Onered  extends SpecialEffect {
    public Onered() {
        super(0,false,false);
    }

    @SubscribeEvent
    public static void onSlashBladeUpdate(SlashBladeEvent.UpdateEvent event) {
        ISlashBladeState state = event.getSlashBladeState();

        if (state.hasSpecialEffect(SpecialEffectsRegistry.ONERED.getId())) {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            float missingHealth = player.m_21233_()-player.m_21223_();
            double max = player.m_21233_()*0.95;
            // Example: m_21233_ 20 and m_21223_ 10 give max 19 and power 10 × 5 / 19 ≈ 2.63;
            // outside this range the amplifier keeps its last value.
            if ( missingHealth>0&&missingHealth<=max) {

                float power = (float)(missingHealth*(5 / max));
                state.setAttackAmplifier(power);

            }
        }
    }

}
