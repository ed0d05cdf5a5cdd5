/*
 * Adds extra SlashBlade Drive slashes to a player's swing. On each DoSlashEvent from a player
 * whose concentration rank level is at least 6 and whose blade state holds 1000 or more proud
 * souls, handleSlashLogic may fire extra slashes. Each extra slash reuses the event's roll,
 * critical flag and damage.
 */
package cn.renralia.sstmod;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.slasharts.Drive;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class SummonedSworld {
    // 玩家等级获取方法
    private static int getPlayerRank(Player player) {
        // The rank is looked up with m_46467_() of m_9236_(); a player without the capability
        // counts as 0 and so never passes the rank 6 check.
        return player.getCapability(CapabilityConcentrationRank.RANK_POINT)
                .map(cap -> cap.getRank(player.m_9236_().m_46467_()).level)
                .orElse(0);
    }

    // 处理斩击逻辑的方法
    private static void handleSlashLogic(Player player, SlashBladeEvent.DoSlashEvent event, ISlashBladeState state) {
        // 以 50% 的概率执行一次基础攻击
        if (Math.random() <= 0.5) {
            // Only this first slash is random; the second depends on the effect alone, so a swing
            // adds zero or one slash without it and one or two with it.
            executeSlashAttack(player, event, 20, 0.2f);
        }
        // 如果玩家拥有指定的药水效果，额外执行一次攻击
        if (player.m_21023_(MobEffects.f_19600_)) {
            executeSlashAttack(player, event, 22, 0.1f);
        }
    }

    // 执行斩击攻击的工具方法
    private static void executeSlashAttack(Player player, SlashBladeEvent.DoSlashEvent event, int charge, float speed) {
        // Only charge and speed vary between callers, 20 at 0.2f or 22 at 0.1f, while
        // Vec3.f_82478_ is passed for every slash.
        Drive.doSlash(player, event.getRoll(), charge, Vec3.f_82478_, event.isCritical(), event.getDamage(), speed);
    }

    // 斩击事件处理方法
    @SubscribeEvent
    public static void onDoSlash(SlashBladeEvent.DoSlashEvent event) {
        LivingEntity livingEntity = event.getUser();
        // 检查是否是玩家
        if (livingEntity instanceof Player player) {
            ISlashBladeState state = event.getSlashBladeState();
            int rank = SummonedSworld.getPlayerRank(player);

            if (rank >= 6 && state.getProudSoulCount() >= 1000 ) {
                // 处理斩击逻辑
                SummonedSworld.handleSlashLogic(player, event, state);
            }
        }
    }
}
