// Stand-in for Minecraft 1.20.1's ServerLevel: a server's level (entities, players, particles sent, structures).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    /** Particles sent to clients (ServerLevel.sendParticles). */
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {}

    private final MinecraftServer server;
    private final StructureManager structureManager = new StructureManager();
    /** Host: the world's name, as ServerLevel.toString shows it. */
    public String levelName = "world";
    /** Host/tests: every sendParticles call, in order. */
    public final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public StructureManager m_215010_() { return structureManager; }

    /** addFreshEntity: EntityJoinLevelEvent (cancellable), then the entity is in the level */
    @Override public boolean m_7967_(Entity entity) {
        if (entities.contains(entity) || m_8791_(entity.m_20148_()) != null) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.m_284535_(this);
        super.m_7967_(entity);
        // every player in the level sees every entity in it
        for (Entity e : List.copyOf(entities)) {
            if (e == entity) continue;
            // Distance is ignored; Minecraft starts tracking only within a player's view range.
            if (e instanceof ServerPlayer p) entity.m_6457_(p);
            if (entity instanceof ServerPlayer p) e.m_6457_(p);
        }
        return true;
    }
    @Override protected void onRemoved(Entity entity) {
        for (Entity e : List.copyOf(entities)) {
            if (e instanceof ServerPlayer p) entity.m_6452_(p);
            if (entity instanceof ServerPlayer p) e.m_6452_(p);
        }
    }
    /** addNewPlayer */
    public void m_8834_(ServerPlayer player) { m_7967_(player); }

    @Override public List<ServerPlayer> m_6907_() { return m_8795_(p -> true); }
    /** getPlayers(predicate) */
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.m_213877_() && filter.test(p)) list.add(p);
        return list;
    }

    @Override public String toString() { return "ServerLevel[" + levelName + "]"; }

    /** sendParticles: recorded; returns the number of players it would reach */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(type, x, y, z, count, dx, dy, dz, speed));
        // Counts every player regardless of distance; Minecraft counts only those within 32
        // blocks.
        return m_6907_().size();
    }
}
