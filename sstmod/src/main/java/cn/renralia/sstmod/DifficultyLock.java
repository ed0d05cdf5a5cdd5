/*
 * Sets the server's difficulty to HARD and then locks it each time a server-side level loads.
 * Every dimension load repeats both calls, so a difficulty changed in between is overridden.
 */
package cn.renralia.sstmod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sstmod")
public class DifficultyLock {
     @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // 检查是否为服务端世界
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // The difficulty is set before the lock is applied, so the lock keeps HARD in place.
            serverLevel.m_7654_().m_129827_(Difficulty.HARD, false); // 设置为困难模式
            serverLevel.m_7654_().m_129958_(true); // 锁定难度

        }
    }
}
