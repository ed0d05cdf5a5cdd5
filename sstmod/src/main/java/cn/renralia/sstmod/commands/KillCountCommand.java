/*
 * Adds an operator-only command that overwrites the kill count stored on the blade in the caller's
 * main hand. Brigadier merges literals that have the same name, so this setKillCount branch sits
 * under the same sst root that the other command classes register.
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

public class KillCountCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The value argument has a minimum of 0, so the parser rejects input such as -1 and
        // setKillCount never runs.
        dispatcher.register(
                Commands.m_82127_("sst")
                        .requires(source -> source.m_6761_(2)) // 需要 OP 权限
                        .then(Commands.m_82127_("setKillCount")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                        .executes(context -> setKillCount(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "value")
                                        ))
                                )
                        )
        );
    }

    private static int setKillCount(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_(); // 确保是玩家执行
        ItemStack heldItem = player.m_21205_(); // 获取主手物品

        // An empty main hand returns 0 with an error message. A held item with no blade state
        // still returns 1, but nothing changes and no feedback is sent.
        if (heldItem.m_41619_()) {
            source.m_81352_(Component.m_237113_("你没有拿着物品！"));
            return 0;
        }

        heldItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(state -> {
            state.setKillCount(value); // 设置 KillCount
            player.m_150109_().m_6596_(); // 同步物品栏
            source.m_288197_(() -> Component.m_237113_("已将杀敌数设置为: " + value), true);
        });

        return 1;
    }
}
