/*
 * Gives blades carrying this effect a base attack that scales with kills: on each SlashBlade
 * update event, the static handler recomputes the modifier from the kill count and writes it back
 * to the blade state.
 */
package cn.renralia.sstmod.specialeffects;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 *
 * 类说明：该类实现了鬼谶特效，当刀的击杀数超过1000后，每击杀一个实体，刀的攻击力提升0.007
 *
 *
 */
@Mod.EventBusSubscriber
public class GuiChen extends SpecialEffect {
    public GuiChen() {
        super(0, false, false);
    }

    /**
     * The modifier is overwritten on every update, so it follows the current kill count.
     */
    @SubscribeEvent
    public static void onSlashBladeUpdate(SlashBladeEvent.UpdateEvent event) {
        ISlashBladeState state = event.getSlashBladeState();
        // 判断是否携带鬼谶特效
        if (state.hasSpecialEffect(SpecialEffectsRegistry.GUICHEN.getId())) {
            // 用当前击杀数减1000计算攻击力，最小取1
            int killCount = Math.max(state.getKillCount() - 1000, 1);
            // 计算攻击力 基础为41
            float attack = 41.0F + killCount * 0.007F;
            // 限制最大攻击力为82
            float newInitialAttackDamage = attack > 82.0F ? 82.0F : attack;
            // Example: 1500 kills gives 500, so 41 + 3.5 = 44.5; at 1000 kills or fewer the floor
            // of 1 still yields 41.007, and the 82 cap is reached at about 6858 kills.
            state.setBaseAttackModifier(newInitialAttackDamage);
        }
    }


}
