// Stand-in for Minecraft 1.20.1's ServerBossEvent: a boss bar with its viewing players.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;

/**
 * setVisible does nothing here; vanilla stores the flag and updates its viewing players.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) { super(UUID.randomUUID(), name, color, overlay); }

    /** addPlayer */
    public void m_6543_(ServerPlayer p) { players.add(p); }
    /** removePlayer */
    public void m_6539_(ServerPlayer p) { players.remove(p); }
    /** removeAllPlayers */
    public void m_7706_() { players.clear(); }
    public void m_8321_(boolean visible) {}
    public Collection<ServerPlayer> m_8324_() { return Set.copyOf(players); }
    @Override public void m_142711_(float progress) { super.m_142711_(Mth.m_14036_(progress, 0.0F, 1.0F)); }
}
