// Stand-in for Minecraft 1.20.1's MinecraftServer: levels, players, commands and the tick, all run on one thread of SidedThreadGroups.SERVER.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.*;

public abstract class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ExecutorService thread;
    private volatile Thread serverThread;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean difficultyLocked;

    protected MinecraftServer() {
        thread = Executors.newSingleThreadExecutor(r -> {
            Thread t = SidedThreadGroups.SERVER.newThread(r);
            t.setName("Server thread");
            t.setDaemon(true);
            serverThread = t;
            return t;
        });
    }

    /** Host: runs the task on the server thread (directly if already there) and waits for it. */
    public <V> V call(Callable<V> task) {
        try {
            if (Thread.currentThread() == serverThread) return task.call();
            return thread.submit(task).get();
        } catch (ExecutionException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException r) throw r;
            if (c instanceof Error err) throw err;
            throw new RuntimeException(c);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Host: runs the action on the server thread and waits for it. */
    public void run(Runnable action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    /** execute (BlockableEventLoop): on the server thread the task runs at once, from another thread it is queued there. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else thread.execute(task);
    }

    /** Host: RegisterCommandsEvent, the overworld (LevelEvent.Load), ServerStartingEvent. Server thread. */
    protected void startServer() {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        // Only the overworld exists here; vanilla also creates the nether and end.
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_);
        levels.put(Level.f_46428_, overworld);
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(overworld));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    /** Host: n game ticks. */
    public void tick(int n) {
        run(() -> {
            for (int i = 0; i < n; i++) tickServer();
        });
    }

    /** tickServer: ServerTickEvent START; per level LevelTickEvent START, time, entities, END; PlayerTickEvent START/END per player; ServerTickEvent END; then the client's ClientTickEvent START/END. */
    private void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.advanceTime();
            level.tickEntities();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer p : playerList.m_11314_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Host: runs a typed command ("/..." or without the slash) as this player; returns its result (0 on failure). */
    public int runCommand(ServerPlayer player, String command) {
        return call(() -> commands.m_230957_(new CommandSourceStack(player, player.m_284548_(), this, m_129944_(player.m_36316_())), command));
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getPlayerCount */
    public int m_7416_() {
        return playerList.m_11309_();
    }

    /** isSingleplayerOwner */
    public abstract boolean m_7779_(GameProfile profile);

    /** getProfilePermissions: 4 for the single-player owner (cheats on), 0 for others (no ops list here). */
    public int m_129944_(GameProfile profile) {
        return m_7779_(profile) ? 4 : 0;
    }

    /** setDifficulty: ignored while locked unless forced. */
    public void m_129827_(Difficulty difficulty, boolean force) {
        if (force || !difficultyLocked) this.difficulty = difficulty;
    }

    /** setDifficultyLocked */
    public void m_129958_(boolean locked) {
        difficultyLocked = locked;
    }

    /** Host: the world's difficulty (the level reads it from here). */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    /** Host: whether the difficulty is locked. */
    public boolean isDifficultyLocked() {
        return difficultyLocked;
    }
}
