/*
 * Adds an operator-only sst setRefine command that writes a new refine value onto the blade state
 * of the caller's main-hand item. It shares the sst root literal with the other command classes,
 * and Brigadier merges them into one tree.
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

public class SstCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only values of 0 or more pass the argument parser, so setRefine 0 is allowed and a
        // negative value never reaches setRefine.
        dispatcher.register(
                Commands.m_82127_("sst")
                        .requires(source -> source.m_6761_(2)) // 需要 OP 权限
                        .then(Commands.m_82127_("setRefine")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                        .executes(context -> setRefine(
                                                context.getSource(),
                                                IntegerArgumentType.getInteger(context, "value")
                                        ))
                                )
                        )
        );
    }

    private static int setRefine(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_(); // 确保是玩家执行
        ItemStack heldItem = player.m_21205_(); // 获取主手物品

        if (heldItem.m_41619_()) {
            source.m_81352_(Component.m_237113_("你没有拿着物品！"));
            return 0;
        }

        // The state is changed before the inventory update and the message, so the reported value
        // matches what was stored. A stack with no blade state falls through to return 1 silently.
        heldItem.getCapability(CapabilitySlashBlade.BLADESTATE).ifPresent(state -> {
            state.setRefine(value); // 设置 Refine
            player.m_150109_().m_6596_(); // 同步物品栏
            source.m_288197_(() -> Component.m_237113_("已将锻数设置为: " + value), true);
        });

        return 1;
    }
}
