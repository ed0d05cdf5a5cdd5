/*
 * Acts on a SlashBlade hit by a server player whose blade has the sakura effect and whose m_21223_
 * is below 21% of m_21233_. It then calls m_5634_ with a fixed value, applies two mob effects for
 * 100 ticks at amplifier 1, and sends one of three chat messages. A per-player timestamp in
 * cooldownMap blocks a repeat within COOLDOWN_MILLIS of the last trigger.
 */
package cn.renralia.sstmod.specialeffects;

import java.util.Map;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class Sakura extends SpecialEffect {

    /**
     * Keyed by the Player object, so a new player object after respawn or relog has no cooldown
     * entry; weak keys, so an old player object is not kept.
     */
    private static final Map<Player, Long> cooldownMap = new WeakHashMap<>();
    private static final int COOLDOWN_MILLIS = 60000; // 冷却时间为60000毫秒，即1分钟

    public Sakura() {
        super(21, false, false);
    }

    @SubscribeEvent
    public static void onSlashBladeUpdate(SlashBladeEvent.HitEvent event) {
        // The user is checked before the blade state, so hits by non-player users end here.
        if (!(event.getUser() instanceof ServerPlayer player)) {
            return;
        }
        ISlashBladeState state = event.getSlashBladeState();
        if (state.hasSpecialEffect(SpecialEffectsRegistry.SAKURA.getId())) {
            if (player.m_21223_() < player.m_21233_() * 0.21) {
                long currentTime = System.currentTimeMillis();

                // Wall-clock milliseconds are compared, so the cooldown runs on real time, not
                // game ticks, and a player with no map entry may trigger at once.
                if (cooldownMap.containsKey(player)) {
                    long lastUsedTime = cooldownMap.get(player);
                    // At exactly 60000 ms after the last trigger the difference is no longer below
                    // the limit, so the effect fires again.
                    if (currentTime - lastUsedTime < COOLDOWN_MILLIS) {

                        return;
                    }
                }
                player.m_5634_ (19911224.0F);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 1));
                // Math.random is drawn anew for each test, so the first message has chance 0.2,
                // the second 0.8 × 0.4 = 0.32 and the third the remaining 0.48.
                if (Math.random() <= 0.2) {
                    // 创建Component对象
                    Component message = Component.m_237119_()
                            .m_7220_(Component.m_237113_("路鸣泽: ")
                                    .m_130940_(ChatFormatting.GOLD))
                            .m_7220_(Component.m_237113_("哥哥，现在的你再勇猛有什么用呢？那个愿意和你分享一切的女孩，已经永远的留在了东京红井。")
                                    .m_130940_(ChatFormatting.WHITE));
                    // 发送Component对象
                    player.m_213846_(message);
                }else if (Math.random() <= 0.4) {
                    // 创建Component对象
                    Component message = Component.m_237119_()
                            .m_7220_(Component.m_237113_("路鸣泽: ")
                                    .m_130940_(ChatFormatting.GOLD))
                            .m_7220_(Component.m_237113_("对嘛，这才是我的哥哥，能够咆哮世间的怪物！")
                                    .m_130940_(ChatFormatting.WHITE));
                    // 发送Component对象
                    player.m_213846_(message);
                }else {
                    // 创建Component对象
                    Component message = Component.m_237119_()
                            .m_7220_(Component.m_237113_("路鸣泽: ")
                                    .m_130940_(ChatFormatting.GOLD))
                            .m_7220_(Component.m_237113_("哥哥，高天原酒窖的酒终于浇灭你的懦弱了吗？")
                                    .m_130940_(ChatFormatting.WHITE));
                    // 发送Component对象
                    player.m_213846_(message);
                }


                // The timestamp is stored only after a trigger, so hits above the threshold or
                // inside the cooldown never extend it.
                cooldownMap.put(player, currentTime);
            }
        }
    }



}
