/*
 * Reshapes a dusk blade held by a server player on every SlashBlade update, using that player's
 * count of eaten foods: effects are added at 240 and 320 foods, the slash arts key switches at
 * 320, and the base attack modifier rises linearly above 32 with a cap of 68.
 */
package cn.renralia.sstmod.specialeffects;

import com.cazsius.solcarrot.tracking.FoodList;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Dusk extends SpecialEffect {
    public Dusk() {
        super(0, false, false);
    }

    @SubscribeEvent
    public static void onSlashBladeUpdate(SlashBladeEvent.UpdateEvent event) {

            ISlashBladeState state = event.getSlashBladeState();
        if (state.hasSpecialEffect(SpecialEffectsRegistry.DUSK.getId())) {
            // Any holder that is not a server player stops here, after the dusk check.
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }


            FoodList foodList = FoodList.get(player);
            // Effects are only added here, never removed, and the guard stops the add from
            // repeating on each update.
            if (foodList.getEatenFoodCount() >= 240 && !state.hasSpecialEffect(new ResourceLocation("legendblade:endsakurateriseup"))) {
                state.addSpecialEffect(new ResourceLocation("legendblade:endsakurateriseup"));
            }
            if (foodList.getEatenFoodCount()<320) {
                state.setSlashArtsKey(new ResourceLocation("slashblade:sakura_end"));
            }else {
                state.setSlashArtsKey(new ResourceLocation("legendblade:sevenbladeslash"));
                if (!state.hasSpecialEffect(new ResourceLocation("yakumoblade:eternal"))) {

                        state.addSpecialEffect(new ResourceLocation("yakumoblade:eternal"));

                }

            }
            // Example: 300 foods gives foodNum 180 and 32 + 180 × 0.0462 = 40.316; counts up to
            // 121 give 32.0462; from 900 foods the result passes 68 and is clamped.
            int foodNum = Math.max( foodList.getEatenFoodCount()-120,1);
            float newBaseAttackModifier = 32.0F+foodNum*0.0462F;
            if (newBaseAttackModifier>68.0F) {
                newBaseAttackModifier = 68.0F;
            }
            if (state.getBaseAttackModifier() != (newBaseAttackModifier)) {
                state.setBaseAttackModifier(newBaseAttackModifier);
            }
        }
        }


    }
