package cn.renralia.sstmod;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The set is filled once in the static block and matched against the lowercased name of the
 * command that runs: its first word, or the command after "execute ... run".
 */
@Mod.EventBusSubscriber(modid = "sstmod")
public class CommandDisabler {
    private static final Set<String> DISABLED_COMMANDS = new HashSet<>();
    static {
        DISABLED_COMMANDS.add("projecte");     // 禁用 projecte 指令
        DISABLED_COMMANDS.add("difficulty");   // 禁用 difficulty 指令
        DISABLED_COMMANDS.add("nbtedit");      // 禁用 nbtedit 指令
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent event) {
        // 获取完整的指令原始字符串
        String fullCommand = event.getParseResults().getReader().getString().trim();
        // 提取指令关键字部分：如 /nbtedit 或 nbtedit
        String[] commandParts = fullCommand.split("\\s+"); // 按空格分割
        // Works with or without a leading slash, so "/NBTEdit x" and "nbtedit x" both yield
        // "nbtedit".
        String command = commandParts[0].startsWith("/") ? commandParts[0].substring(1) : commandParts[0];
        // A command run through "execute ... run" is named by the first node of the innermost
        // parsed context; input that does not parse keeps its first word.
        var commandNodes = event.getParseResults().getContext().getLastChild().getNodes();
        if (!commandNodes.isEmpty()) command = commandNodes.get(0).getNode().getName();
        command = command.toLowerCase();

        // 白名单玩家允许执行指令
        CommandSourceStack commandSource = event.getParseResults().getContext().getSource();
        // Only player sources are checked against the UUID list; console and command blocks fall
        // through to the disabled-command test.
        if (commandSource.m_81373_() instanceof ServerPlayer player) {
            String playerUuid = String.valueOf(player.m_20148_());
            // Compares the UUID's canonical string form; these two players bypass every disabled
            // command.
            if ("00000000-0000-0000-0000-000000000001".equals(playerUuid) 
            || "00000000-0000-0000-0000-000000000002".equals(playerUuid)) {
                return; // 白名单玩家允许使用指令
            }
        }

        // 如果命令被禁用，阻止执行并发送提示消息
        if (DISABLED_COMMANDS.contains(command)) {
            // Cancelling stops execution; the message goes to the command source.
            event.setCanceled(true);
            commandSource.m_81352_(Component.m_237113_("当前指令已被禁用！(模组相关内容请去修改配置文件)").m_130940_(ChatFormatting.RED));
        }
    }
}
