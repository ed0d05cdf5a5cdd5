/*
 * Adds an operator-only setProudSoul command under the sst root that overwrites the proud soul
 * count on the blade in the caller's main hand. The register method only builds the command tree,
 * and setProudSoulCount does the work once Brigadier has parsed a non-negative integer.
 */
package cn.renralia.sstmod.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ProudSoulCountCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The argument is built with a minimum of 0, so setProudSoul 100 reaches the setter with
        // 100, while setProudSoul -5 fails at parsing.
        dispatcher.register(
                Commands.m_82127_("sst")
                        .requires(source -> source.m_6761_(2)) // 需要 OP 权限
                        .then(Commands.m_82127_("setProudSoul")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                        .executes(context -> setProudSoulCount(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "value")
                                        ))
                                )
                        )
        );
    }

    /**
     * Returns 1 whenever the held stack is not empty.
     */
    private static int setProudSoulCount(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_(); // 确保是玩家执行
        ItemStack heldItem = player.m_21205_(); // 获取主手物品

        if (heldItem.m_41619_()) {
            source.m_81352_(Component.m_237113_("你没有拿着物品！"));
            return 0;
        }

        // ifPresent runs the setter, the inventory update and the success message only when the
        // stack carries blade state, so a non-blade item gets no feedback at all.
        heldItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(state -> {
            state.setProudSoulCount(value); // 设置 ProudSoulCount
            player.m_150109_().m_6596_(); // 同步物品栏
            source.m_288197_(() -> Component.m_237113_("已将耀魂数设置为: " + value), true);
        });

        return 1;
    }
}
