/*
 * Checks the /sst commands, the Java-version notice at join, and the player-variables capability,
 * on a launched integrated server. run clears a player's chat, runs one command, asserts its
 * result code and returns the chat lines produced. hold swaps the main-hand stack on the server
 * thread, and state reads one blade value, or -1 without a blade state. Extra players are logged
 * out in finally blocks, and the operator's original stack is put back, so the server is left as
 * each test found it.
 */
package cn.renralia.sstmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.renralia.sstmod.network.Sst;

import java.util.List;
import java.util.function.ToIntFunction;

import mods.flammpfeil.slashblade.capability.slashblade.CapabilitySlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.SBItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class CommandsAndLoginTest {
    /**
     * Launched once when the class loads and shared by all its tests.
     */
    private static final IntegratedServer SERVER = IntegratedServer.launch();

    private static List<String> run(ServerPlayer player, String command, int result) {
        // Chat is cleared first so the returned lines are only this command's output.
        player.chat.clear();
        assertEquals(result, SERVER.runCommand(player, command), command);
        return player.chat.stream().map(Component::getString).toList();
    }

    private static void hold(ServerPlayer player, ItemStack stack) {
        SERVER.run(() -> player.m_21008_(InteractionHand.MAIN_HAND, stack));
    }

    private static int state(ItemStack blade, ToIntFunction<ISlashBladeState> value) {
        // Gives -1 when the stack has no blade state, which no assertion here expects.
        return blade.getCapability(CapabilitySlashBlade.BLADESTATE).map(s -> value.applyAsInt((ISlashBladeState) s)).orElse(-1);
    }

    @Test
    void sstCommandsSetTheHeldBladesState() {
        ServerPlayer op = SERVER.player();
        ItemStack before = op.m_21205_();
        ItemStack blade = new ItemStack(SBItems.slashblade);
        try {
            hold(op, blade);
            // Each setter replies once with result 1, and the three values then read back from the
            // blade itself.
            assertEquals(List.of("已将锻数设置为: 100"), run(op, "/sst setRefine 100", 1));
            assertEquals(List.of("已将杀敌数设置为: 5000"), run(op, "/sst setKillCount 5000", 1));
            assertEquals(List.of("已将耀魂数设置为: 1000"), run(op, "/sst setProudSoul 1000", 1));
            assertEquals(List.of(100, 5000, 1000), List.of(state(blade, ISlashBladeState::getRefine),
                    state(blade, ISlashBladeState::getKillCount), state(blade, ISlashBladeState::getProudSoulCount)));
            // Brigadier's integer bound rejects -1 with result 0, and the refine keeps its 100.
            assertTrue(run(op, "/sst setRefine -1", 0).get(0).startsWith("Integer must not be less than 0"));
            assertEquals(100, state(blade, ISlashBladeState::getRefine));

            hold(op, new ItemStack(Items.f_42516_));
            // With a non-blade stack in hand the command returns 1 and says nothing.
            assertEquals(List.of(), run(op, "/sst setKillCount 5", 1));
            hold(op, ItemStack.f_41583_);
            // With an empty hand every setter returns 0 with the same reply.
            for (String c : new String[]{"setRefine", "setKillCount", "setProudSoul"})
                assertEquals(List.of("你没有拿着物品！"), run(op, "/sst " + c + " 5", 0));
        } finally {
            // Restores the operator's stack even when an assertion above fails.
            hold(op, before);
        }
        ServerPlayer guest = SERVER.joinPlayer("CmdGuest");
        try {
            ItemStack guestBlade = new ItemStack(SBItems.slashblade);
            hold(guest, guestBlade);
            // A joined guest is told the command is unknown, and the blade's refine stays 0.
            assertTrue(run(guest, "/sst setRefine 100", 0).get(0).startsWith("Unknown command"));
            assertEquals(0, state(guestBlade, ISlashBladeState::getRefine));
        } finally {
            SERVER.logout(guest);
        }
    }

    private static long javaWarnings(ServerPlayer player) {
        // Built from the running version so it matches the notice exactly, including the line
        // break.
        String warning = "您正在使用 Java " + JavaVersion.current() + ", 这将带来严重的性能问题。\n建议您使用 Java 17。";
        return player.chat.stream().map(Component::getString).filter(warning::equals).count();
    }

    @Test
    void javaWarningForTheSingleplayerOwnerOnNewJava() {
        // One notice is expected only on Java 21 or later, otherwise none.
        long expected = JavaVersion.current().isCompatibleWith(JavaVersion.VERSION_21) ? 1 : 0;
        // Logging the owner out and back in as Dev makes the join-time check run again.
        SERVER.logout(SERVER.player());
        ServerPlayer owner = SERVER.joinPlayer("Dev");
        assertEquals(expected, javaWarnings(owner));
        ServerPlayer guest = SERVER.joinPlayer("CmdJavaGuest");
        try {
            // A second player gets no notice, whatever the Java version.
            assertEquals(0, javaWarnings(guest));
        } finally {
            SERVER.logout(guest);
        }
    }

    @Test
    void javaVersionIsTheRunningFeatureRelease() {
        JavaVersion current = JavaVersion.current();
        // toString is the feature release alone, and compatibility is a greater-or-equal test on
        // it: 22 passes against 21 and 22 but fails against 23.
        assertEquals(String.valueOf(Runtime.version().feature()), current.toString());
        assertEquals("21", JavaVersion.VERSION_21.toString());
        assertEquals(Runtime.version().feature() >= 21, current.isCompatibleWith(JavaVersion.VERSION_21));
        assertTrue(JavaVersion.VERSION_22.isCompatibleWith(JavaVersion.VERSION_21));
        assertTrue(JavaVersion.VERSION_22.isCompatibleWith(JavaVersion.VERSION_22));
        assertFalse(JavaVersion.VERSION_22.isCompatibleWith(JavaVersion.VERSION_23));
    }

    private static Sst.PlayerVariables vars(Player player) {
        // Null when the player has no such capability.
        return player.getCapability(Sst.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
    }

    @Test
    void playerVariablesAreSavedCopiedOnRespawnAndSyncedToTheClient() {
        ServerPlayer player = SERVER.joinPlayer("CmdVars");
        assertTrue(vars(player).first);
        // Saving writes first under ForgeCaps, sstmod:player_variables, first.
        CompoundTag saved = SERVER.call(() -> player.m_20240_(new CompoundTag()));
        assertTrue(saved.m_128469_("ForgeCaps").m_128469_("sstmod:player_variables").m_128471_("first"));
        SERVER.logout(player);
        ServerPlayer relogged = SERVER.joinPlayer("CmdVars");
        assertTrue(relogged.chat.stream().noneMatch(c -> c.getString().contains("刀剑异闻录")), "flag loaded before the notice check");
        // Respawning with false must still carry first over to the new player object.
        ServerPlayer again = SERVER.respawn(relogged, false);
        try {
            assertTrue(vars(again).first);
            // Syncing with a zombie as the target sends no packet.
            int sent = Sstmod.INSTANCE.sent.size();
            SERVER.run(() -> vars(again).syncPlayerVariables(EntityType.f_20501_.m_20615_(SERVER.m_129783_())));
            assertEquals(sent, Sstmod.INSTANCE.sent.size());
        } finally {
            SERVER.logout(again);
        }
        Sst.PlayerVariables client = vars(Minecraft.m_91087_().f_91074_);
        // Clearing the client copy, then syncing from the server, shows the flag travels back and
        // the last packet to the owner is the sync message.
        client.first = false;
        SERVER.run(() -> vars(SERVER.player()).syncPlayerVariables(SERVER.player()));
        assertTrue(client.first);
        List<Object> toOwner = Sstmod.INSTANCE.sentTo(SERVER.player());
        assertTrue(toOwner.get(toOwner.size() - 1) instanceof Sst.PlayerVariablesSyncMessage);
    }
}
