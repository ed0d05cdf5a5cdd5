// Stand-in for Minecraft 1.20.1's IntegratedServer: the single-player game in this JVM, started once, driven by the start and by tests.
package net.minecraft.client.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class IntegratedServer extends MinecraftServer {
    private static IntegratedServer instance;
    private static RuntimeException failure;
    private final GameProfile owner;

    private IntegratedServer(GameProfile owner) {
        this.owner = owner;
    }

    /** Host: loads the mods on the class path, starts the world and logs the local player ("Dev") in, once per JVM; later calls give the same server. */
    public static synchronized IntegratedServer launch() {
        if (failure != null) throw failure;
        if (instance == null) {
            IntegratedServer server = new IntegratedServer(profile("Dev"));
            try {
                server.run(() -> {
                    ModLoader.loadMods();
                    server.startServer();
                    server.join(server.owner);
                });
            } catch (RuntimeException e) {
                failure = e;
                throw e;
            }
            instance = server;
        }
        return instance;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** isSingleplayerOwner */
    @Override
    public boolean m_7779_(GameProfile profile) {
        return profile.getName().equalsIgnoreCase(owner.getName());
    }

    /** Host: the local player as it is now (a new object after logging in again or respawning), or null when logged out. */
    public ServerPlayer player() {
        return m_6846_().m_11259_(owner.getId());
    }

    /** Host: a player with this name (offline UUID) logs in; the owner's name logs the local player back in. */
    public ServerPlayer joinPlayer(String name) {
        return call(() -> join(name.equalsIgnoreCase(owner.getName()) ? owner : profile(name)));
    }

    /** The owner's client gets its level and LocalPlayer first (the login packet comes before anything sent on login). */
    private ServerPlayer join(GameProfile profile) {
        if (profile == owner) {
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91073_ = new ClientLevel(Level.f_46428_);
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, owner);
        }
        return m_6846_().join(profile);
    }

    /** Host: the player logs out (its data is kept for its next login); the owner's client leaves the world. */
    public void logout(ServerPlayer player) {
        run(() -> {
            m_6846_().m_11286_(player);
            if (m_7779_(player.m_36316_())) {
                Minecraft.m_91087_().f_91074_ = null;
                Minecraft.m_91087_().f_91073_ = null;
            }
        });
    }

    /** Host: the player respawns (after death: keepEverything false); gives the new player object. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepEverything) {
        return call(() -> m_6846_().m_11236_(player, keepEverything));
    }
}
