// Stand-in for Minecraft 1.20.1's Level: blocks (a plain map of states), entities, sounds, ray casts.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    /** A sound played at a point (Level.playSound). */
    public record PlayedSound(@Nullable Player except, SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    public final boolean f_46443_;
    protected final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final DamageSources damageSources;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private long gameTime;
    /** Host/tests: every sound played in this level, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        DamageTypes.bootstrap(registryAccess.m_175515_(Registries.f_268580_));
        this.damageSources = new DamageSources(registryAccess);
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override @Nullable public MinecraftServer m_7654_() { return null; }
    /**
     * With no server, difficulty is fixed at NORMAL, where vanilla reads it from the level data.
     */
    @Override public Difficulty m_46791_() { return m_7654_() != null ? m_7654_().getDifficulty() : Difficulty.NORMAL; }
    public RandomSource m_213780_() { return f_46441_; }
    public RegistryAccess m_9598_() { return registryAccess; }
    public DamageSources m_269111_() { return damageSources; }
    public long m_46467_() { return gameTime; }
    /**
     * Fixed at the overworld's -64 to 320 for every dimension; vanilla takes these heights from
     * the dimension type.
     */
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    /** Host: one game tick of time. */
    public void advanceTime() { gameTime++; }

    // ---- blocks
    @Override public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    /** setBlock */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored: unlike vanilla, no neighbour updates, block entity changes or client
        // sync happen.
        if (state.m_60795_()) return blocks.remove(pos) != null;
        return !state.equals(blocks.put(pos, state));
    }
    /** noCollision: no solid block overlaps the box */
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        // Each solid block counts as a full cube and the entity argument is ignored; vanilla uses
        // collision shapes, colliding entities and the world border.
        for (int x = (int) Math.floor(box.f_82288_); x < box.f_82291_; x++)
            for (int y = (int) Math.floor(box.f_82289_); y < box.f_82292_; y++)
                for (int z = (int) Math.floor(box.f_82290_); z < box.f_82293_; z++)
                    if (m_8055_(new BlockPos(x, y, z)).m_280555_() && box.m_82381_(new AABB(x, y, z, x + 1, y + 1, z + 1))) return false;
        return true;
    }
    /** clip: the first solid block along the ray, else a miss at its end */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        // The ray is sampled every 0.05 blocks, with each solid block treated as a full cube, so a
        // ray can pass a block's corner between samples; the hit point is the first sample inside,
        // not the exact face crossing vanilla computes, and the face is the axis nearest the
        // reversed ray.
        int steps = (int) Math.ceil(d.m_82553_() / 0.05);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = steps == 0 ? from : from.m_82549_(d.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(p);
            if (pos.equals(last)) continue;
            last = pos;
            if (m_8055_(pos).m_280555_()) return new BlockHitResult(p, nearest(d.m_82548_()), pos, i == 0);
        }
        return BlockHitResult.m_82426_(to, nearest(d), BlockPos.m_274446_(to));
    }

    private static Direction nearest(Vec3 v) {
        Direction best = Direction.UP;
        double bestDot = -Double.MAX_VALUE;
        for (Direction dir : Direction.values()) {
            double dot = dir.m_122429_() * v.f_82479_ + dir.m_122430_() * v.f_82480_ + dir.m_122431_() * v.f_82481_;
            if (dot > bestDot) { best = dir; bestDot = dot; }
        }
        return best;
    }

    // ---- entities
    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        // Only this same object already in the list is refused; vanilla also refuses an entity
        // whose UUID is already loaded.
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }
    /** Host/tests: every entity in this level. */
    public List<Entity> getAllEntities() { return entities.stream().filter(e -> !e.m_213877_()).toList(); }
    /** getEntity(int id) */
    @Nullable public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e;
        return null;
    }
    @Nullable public Entity m_8791_(UUID id) {
        for (Entity e : entities) if (e.m_20148_().equals(id) && !e.m_213877_()) return e;
        return null;
    }
    public List<? extends Player> m_6907_() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) list.add(p);
        return list;
    }
    @Nullable public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    /** getNearestPlayer(entity, maxDistance); a negative distance means any */
    @Nullable public Player m_45930_(Entity e, double max) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_()) continue;
            double d = p.m_20280_(e);
            if ((max < 0 || d < max * max) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }
    /** getEntities(except, box, predicate) */
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(e)) list.add(e);
        return list;
    }
    public List<Entity> m_45933_(@Nullable Entity except, AABB box) { return m_6249_(except, box, e -> !e.m_5833_()); }
    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : entities) if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) list.add(type.cast(e));
        return list;
    }

    /** Host: ticks every entity as the game does (vehicles tick their passengers; tickCount counted here), then drops removed ones. */
    public void tickEntities() {
        for (Entity e : List.copyOf(entities)) {
            if (e.m_213877_()) continue;
            if (!f_46443_) e.m_6043_();
            if (e.m_213877_()) continue;
            Entity vehicle = e.m_20202_();
            if (vehicle != null) {
                if (!vehicle.m_213877_() && vehicle.m_20197_().contains(e)) continue;
                e.m_8127_();
            }
            setOld(e);
            if (e.canUpdate()) { ++e.f_19797_; e.m_8119_(); }
            for (Entity p : e.m_20197_()) tickPassenger(e, p);
        }
        for (Entity e : List.copyOf(entities)) if (e.m_213877_()) { entities.remove(e); onRemoved(e); }
    }
    /** Host: called when a removed entity leaves the level's list. */
    protected void onRemoved(Entity e) {}
    private void tickPassenger(Entity vehicle, Entity p) {
        if (p.m_213877_() || p.m_20202_() != vehicle) { p.m_8127_(); return; }
        if (!(p instanceof Player) && !entities.contains(p)) return;
        setOld(p);
        ++p.f_19797_;
        if (p.canUpdate()) p.m_6083_();
        for (Entity pp : p.m_20197_()) tickPassenger(p, pp);
    }
    private static void setOld(Entity e) {
        e.f_19854_ = e.m_20185_(); e.f_19855_ = e.m_20186_(); e.f_19856_ = e.m_20189_();
        e.f_19859_ = e.m_146908_(); e.f_19860_ = e.m_146909_();
    }

    // ---- sounds
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only recorded, and no player hears it; a vanilla server sends it to nearby
        // players other than the excepted one.
        sounds.add(new PlayedSound(except, sound, source, x, y, z, volume, pitch));
    }

}
