/*
 * Joins the same player name twice on one launched server and counts the chat lines equal to
 * NOTICE. The first join must show exactly one notice and set the first flag in the player
 * variables capability; the rejoin must show none.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class LoginTest {
    private static final String NOTICE = " 『刀剑异闻录』 是免费发布分享的。\n请不要相信任何整合包付费下载渠道！\n"
            + "若您是从付费渠道获取的咱包，可以通过 ESC菜单 前往社区，\n并附上 来源地址和相关证据 反馈详情。\n\n树欲静而风不止，木秀于林，风必摧之";

    private static long notices(ServerPlayer player) {
        // Counts only exact whole-string matches, so a notice split over several messages or
        // padded with extra text counts as zero.
        return player.chat.stream().map(Component::getString).filter(NOTICE::equals).count();
    }

    @Test
    void freePackNoticeAtFirstLoginOnly() {
        IntegratedServer server = IntegratedServer.launch();
        ServerPlayer first = server.joinPlayer("Alex");
        assertEquals(1, notices(first));
        // An absent capability maps to false and fails the check.
        assertTrue(first.getCapability(cn.renralia.sstmod.network.Sst.PLAYER_VARIABLES_CAPABILITY, null)
                .map(vars -> vars.first).orElse(false));
        server.logout(first);

        ServerPlayer again = server.joinPlayer("Alex");
        assertEquals(0, notices(again));
        server.logout(again);
    }
}
