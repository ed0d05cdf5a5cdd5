/*
 * Runs inside the food tracker's onFoodEaten, just after it calls FoodList.getProgressInfo(). It
 * reads the eater's FoodList and, once the eaten food count is 120 or more, awards the "trigger"
 * criterion of the sst:red_dust_refining_heart advancement. Non-server players and other entities
 * are ignored.
 */
package cn.renralia.sstmod.mixin;

import com.cazsius.solcarrot.tracking.FoodList;
import com.cazsius.solcarrot.tracking.FoodTracker;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FoodTracker.class)
public abstract class FoodTrackerMixin {

    @Inject(method = "onFoodEaten", at = @At(value = "INVOKE", target = "Lcom/cazsius/solcarrot/tracking/FoodList;getProgressInfo()Lcom/cazsius/solcarrot/tracking/ProgressInfo;", shift = At.Shift.AFTER), remap = false)
    private static void grantAchievementOnMax(LivingEntityUseItemEvent.Finish event, CallbackInfo ci) {
        // The cast to ServerPlayer also limits this to the server side, where advancements can be
        // awarded.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        FoodList foodList = FoodList.get(player);
        int foodCount = foodList.getEatenFoodCount();

        // 检测是否达到120个
        if (foodCount >= 120) {
            MinecraftServer server = player.m_20194_();
            if (server != null) {
                // The lookup can give null, for example when no advancement with this id is
                // loaded, and that case is skipped.
                Advancement advancement = server.m_129889_().m_136041_(new ResourceLocation("sst", "red_dust_refining_heart"));
                // The m_8193_ test on the player's current progress decides whether to award. So
                // meals eaten past 120 go through the same check each time instead of awarding
                // blindly.
                if (advancement != null && !player.m_8960_().m_135996_(advancement).m_8193_()) {
                    player.m_8960_().m_135988_(advancement, "trigger");
                }
            }
        }
    }
}
