// Stand-in for Minecraft 1.20.1's ServerPlayer: a player on the server; what it is sent is recorded.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Host: told of every message any server player receives (null: nobody). */
    public static BiConsumer<ServerPlayer, Component> messageListener;
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    /** Host/tests: custom statistics awarded (awardStat), by id. */
    public final Map<ResourceLocation, Integer> stats = new ConcurrentHashMap<>();
    /** Host/tests: system chat received, in order. */
    public final List<Component> chat = new CopyOnWriteArrayList<>();
    /** Host/tests: action bar messages received, in order. */
    public final List<Component> actionBar = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0.0F, profile);
        this.f_8924_ = server;
        // Each player object gets a fresh connection, so a respawned player's sent packets start
        // empty; Minecraft hands the old connection on.
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** sendSystemMessage */
    @Override public void m_213846_(Component message) { m_240418_(message, false); }
    /** sendSystemMessage(message, overlay) */
    public void m_240418_(Component message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
        BiConsumer<ServerPlayer, Component> l = messageListener;
        if (l != null) l.accept(this, message);
    }
    @Override public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }

    /** playNotifySound: sent to this player only */
    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        f_8906_.m_9829_(new ClientboundSoundPacket(sound, source, m_20185_(), m_20186_(), m_20189_(), volume, pitch));
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() { return advancements; }
    /** awardStat */
    @Override public void m_36222_(ResourceLocation stat, int amount) { stats.merge(stat, amount, Integer::sum); }

}
