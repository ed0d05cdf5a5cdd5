/*
 * Reacts to SlashBlade input-command events by trading the player's health for a dash-style move
 * when sprint, sneak and either forward or back are held together. The check runs only when
 * isAllowedWeapon accepts the stack from m_21205_() and a Math.random() roll comes in at or below
 * 0.41. onInputChange is an instance method, so it receives events through the singleton that
 * register() puts on MinecraftForge.EVENT_BUS. The input sets and the weapon list are constants,
 * so calls share no mutable state.
 */
package cn.renralia.sstmod;

import java.util.EnumSet;
import java.util.Set;

import mods.flammpfeil.slashblade.event.InputCommandEvent;
import mods.flammpfeil.slashblade.util.InputCommand;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "sstmod")
public class SpecialMoveHandler {
    // 单例模式
    private static final class SingletonHolder {
        /**
         * The holder class loads only on the first getInstance() call, so the JVM creates this
         * instance lazily and exactly once.
         */
        private static final SpecialMoveHandler instance = new SpecialMoveHandler();
    }

    public static SpecialMoveHandler getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Matching uses containsAll, so other commands held at the same time don't block the move.
     */
    static final EnumSet<InputCommand> FORWARD_SPRINT_SNEAK =  EnumSet.of(InputCommand.FORWARD ,InputCommand.SPRINT, InputCommand.SNEAK);
    static final EnumSet<InputCommand> BACK_SPRINT_SNEAK =  EnumSet.of(InputCommand.BACK ,InputCommand.SPRINT, InputCommand.SNEAK);

    // 允许的武器列表
    private static final Set<ResourceLocation> ALLOWED_WEAPONS = Set.of(
            new ResourceLocation("slashblade", "slashblade"),
            new ResourceLocation("slashblade", "slashblade_wood"),
            new ResourceLocation("slashblade", "slashblade_bamboo"),
            new ResourceLocation("slashblade", "slashblade_silverbamboo"),
            new ResourceLocation("slashblade", "slashblade_white")
    );
    // 注册事件监听器
    public void register() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    // 事件处理方法
    @SubscribeEvent
    public void onInputChange(InputCommandEvent event) {
        EnumSet<InputCommand> current = event.getCurrent();
        ServerPlayer player = event.getEntity();
        double randomValue = Math.random();
        // Math.random() gives values from 0 up to but not including 1, so passing values run from
        // 0 to 0.41 inclusive, about 41% of qualifying inputs.
        if (isAllowedWeapon(player.m_21205_()) && randomValue <=  0.41 ) {
            if (current.containsAll(FORWARD_SPRINT_SNEAK) || current.containsAll(BACK_SPRINT_SNEAK)) {
                // 处理突进技能逻辑
                float k = (float)(player.m_21233_() * 0.1);
                // The comparison is strict and leaves room for the 1-point hit, so a value of k + 1
                // or less takes the heavier branch. The cost k is one tenth of m_21233_(); for
                // example, 20 gives 2.0.
                if(player.m_21223_() > k + 1){
                    // The 1-point hit comes first, so the health passed to m_21153_ on the next
                    // line is m_21223_() read after that hit, minus k.
                    player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_286979_)), 1);
                    player.m_21153_(player.m_21223_() - k);
                    player.m_21195_(MobEffects.f_19605_);
                }
                else{
                    // Without enough health the move still triggers, but it costs no k and deals a
                    // flat 4 instead of 1.
                    player.m_6469_(new DamageSource(player.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                            .m_246971_(DamageTypes.f_286979_)), 4);
                }
            }
        }
    }
    private static boolean isAllowedWeapon(ItemStack itemStack ) {
        // 通过 ForgeRegistries.ITEMS.getKey 获取武器的 ResourceLocation

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        // Only the five slashblade registry entries listed in ALLOWED_WEAPONS give true; any other
        // item's key gives false.
        return ALLOWED_WEAPONS.contains(itemId);
    }

}
