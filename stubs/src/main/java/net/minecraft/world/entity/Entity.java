// Stand-in for Minecraft 1.20.1's Entity: only what sstmod and the stand-ins call, so the mod runs outside the game.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_;
    protected final RandomSource f_19796_;
    protected final SynchedEntityData f_19804_;
    public int f_19797_;
    public int f_19802_;
    public boolean f_19794_;
    public boolean f_19864_;
    public boolean f_19811_;
    public float f_19789_;
    public float f_19859_;
    public float f_19860_;
    public double f_19854_, f_19855_, f_19856_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround, noGravity, invulnerable, invisible, customNameVisible, sprinting;
    private int remainingFireTicks;
    private EntityDimensions dimensions;
    private AABB bb;
    @Nullable private Component customName;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        // Seeded from the level's random, so a seeded level gives repeatable entity randoms and
        // UUIDs; the game creates each entity's own random.
        this.f_19796_ = level == null ? RandomSource.m_216327_() : RandomSource.m_216335_(level.m_213780_().m_188505_());
        this.f_19820_ = new UUID(f_19796_.m_188505_() & ~0xF000L | 0x4000L, f_19796_.m_188505_() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
        this.gatherCapabilities();
    }

    /** defineSynchedData */
    protected void m_8097_() {}
    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) {}
    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) {}
    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {}

    public int m_19879_() { return id; }
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return level; }
    /** getCommandSenderWorld */
    public Level m_20193_() { return level; }
    /** setLevel (host: moving between levels) */
    public void m_284535_(Level level) { this.level = level; }
    @Nullable public MinecraftServer m_20194_() { return level.m_7654_(); }
    public DamageSources m_269291_() { return level.m_269111_(); }
    public SynchedEntityData m_20088_() { return f_19804_; }
    public UUID m_20148_() { return f_19820_; }
    public String m_20149_() { return f_19820_.toString(); }
    public void m_20084_(UUID uuid) { f_19820_ = uuid; }
    /** Forge: data kept with the entity under "ForgeData" */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    /** Forge: whether the level ticks this entity */
    public boolean canUpdate() { return true; }

    // ---- position, rotation, motion
    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    /** getY(scale): the height scale of the way up its box */
    public double m_20227_(double scale) { return position.f_82480_ + m_20206_() * scale; }
    public double m_20188_() { return position.f_82480_ + m_20192_(); }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }
    /** setPos */
    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.m_20393_(position);
    }
    public final void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    /** moveTo */
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        f_19854_ = x; f_19855_ = y; f_19856_ = z;
        m_146922_(yaw); m_146926_(pitch);
        f_19859_ = yRot; f_19860_ = xRot;
    }
    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }
    public Vec3 m_20299_(float partial) { return m_146892_(); }
    /** getPosition(partial) */
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partial, f_19855_ + (m_20186_() - f_19855_) * partial, f_19856_ + (m_20189_() - f_19856_) * partial);
    }
    public float m_146908_() { return yRot; }
    public void m_146922_(float y) { yRot = y; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float x) { xRot = x; }
    /** setRot */
    protected void m_19915_(float y, float x) { m_146922_(y % 360.0F); m_146926_(x % 360.0F); }
    /** getViewYRot */
    public float m_5675_(float partial) { return yRot; }
    /** getLookAngle */
    public Vec3 m_20154_() { return m_20252_(1.0F); }
    /** getViewVector */
    public Vec3 m_20252_(float partial) { return Vec3.m_82498_(xRot, yRot); }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }
    /** push */
    public void m_5997_(double x, double y, double z) { m_20256_(deltaMovement.m_82520_(x, y, z)); }
    public void m_246865_(Vec3 v) { m_20256_(deltaMovement.m_82549_(v)); }
    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean b) { noGravity = b; }
    public boolean m_20096_() { return onGround; }

    /** move: by the motion, stopped per axis by solid blocks unless noPhysics */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (f_19794_) { m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_); return; }
        // Each axis moves by its whole amount or not at all, tested Y, X, Z, with no step-up,
        // where the game clips to the nearest surface: a fall of 0.5 onto a floor 0.3 below leaves
        // the entity 0.3 above it, on ground.
        AABB box = m_20191_();
        double dy = level.m_45756_(this, box.m_82386_(0, motion.f_82480_, 0)) ? motion.f_82480_ : 0;
        box = box.m_82386_(0, dy, 0);
        double dx = level.m_45756_(this, box.m_82386_(motion.f_82479_, 0, 0)) ? motion.f_82479_ : 0;
        box = box.m_82386_(dx, 0, 0);
        double dz = level.m_45756_(this, box.m_82386_(0, 0, motion.f_82481_)) ? motion.f_82481_ : 0;
        onGround = motion.f_82480_ < 0 && dy == 0;
        // Landing zeroes the fall distance without dealing fall damage, and so does a blocked
        // upward move.
        if (dy != motion.f_82480_) f_19789_ = 0;
        else if (dy < 0) f_19789_ -= (float) dy;
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        if (dx != motion.f_82479_ || dy != motion.f_82480_ || dz != motion.f_82481_)
            m_20334_(dx == motion.f_82479_ ? deltaMovement.f_82479_ : 0, dy == motion.f_82480_ ? deltaMovement.f_82480_ : 0, dz == motion.f_82481_ ? deltaMovement.f_82481_ : 0);
    }

    // ---- size
    public AABB m_20191_() { return bb; }
    public float m_20206_() { return dimensions.f_20378_; }
    public float m_20192_() { return dimensions.f_20378_ * 0.85F; }
    public double m_20270_(Entity e) { return Math.sqrt(m_20280_(e)); }
    public double m_20280_(Entity e) { return m_20275_(e.m_20185_(), e.m_20186_(), e.m_20189_()); }
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20275_(double x, double y, double z) { return position.m_82531_(x, y, z); }

    // ---- ticking
    /** tick */
    public void m_8119_() { m_6075_(); }
    /** baseTick */
    public void m_6075_() {
        if (vehicle != null && vehicle.m_213877_()) m_8127_();
        // Fire only counts down; the game's base tick also burns, and handles water, lava and
        // portals.
        if (remainingFireTicks > 0) --remainingFireTicks;
        if (m_20186_() < level.m_141937_() - 64) m_6088_();
    }
    /** onBelowWorld */
    protected void m_6088_() { m_146870_(); }
    /** rideTick */
    public void m_6083_() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) vehicle.m_7332_(this);
    }
    /** checkDespawn */
    public void m_6043_() {}
    /** startSeenByPlayer */
    public void m_6457_(ServerPlayer player) {}
    /** stopSeenByPlayer */
    public void m_6452_(ServerPlayer player) {}

    // ---- riding
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public List<Entity> m_20197_() { return List.copyOf(passengers); }
    @Nullable public LivingEntity m_6688_() { return null; }
    public Entity m_20201_() { Entity e = this; while (e.vehicle != null) e = e.vehicle; return e; }
    /**
     * The force flag is ignored: no canRide or canAddPassenger check and no Forge mount event,
     * unlike the game.
     */
    public boolean m_7998_(Entity e, boolean force) {
        if (e == null || e == vehicle || e == this) return false;
        for (Entity v = e.vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (vehicle != null) m_8127_();
        vehicle = e;
        e.passengers.add(this);
        return true;
    }
    /** stopRiding */
    public void m_8127_() {
        if (vehicle != null) { Entity v = vehicle; vehicle = null; v.passengers.remove(this); }
    }
    /** ejectPassengers */
    public void m_20153_() { for (Entity p : m_20197_()) p.m_8127_(); }
    /** positionRider */
    public void m_7332_(Entity p) { p.m_6034_(m_20185_(), m_20186_() + m_6048_() + p.m_6049_(), m_20189_()); }
    public double m_6048_() { return m_20206_() * 0.75; }
    public double m_6049_() { return 0; }

    // ---- removal
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** spawnAtLocation: the stack dropped as an item entity where this entity stands (server side only) */
    @Nullable public ItemEntity m_19983_(ItemStack stack) {
        // No pickup delay is set and Forge's drop capture is bypassed, so the item always goes
        // straight into the level.
        if (stack.m_41619_() || m_9236_().m_5776_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }
    /** remove */
    public void m_142687_(RemovalReason reason) { m_146912_(reason); }
    /** setRemoved */
    public void m_146912_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        // Reversed from the game: a destroying reason ejects passengers and the entity always
        // leaves its vehicle, whereas the game leaves the vehicle only when destroying and always
        // ejects passengers.
        if (removalReason.m_146965_()) m_20153_();
        m_8127_();
        invalidateCaps(); // Forge: a removed entity's capabilities are invalid (PlayerEvent.Clone handlers revive them)
    }
    public boolean m_213877_() { return removalReason != null; }
    public boolean m_6084_() { return !m_213877_(); }

    // ---- damage, names, misc state
    public boolean m_6469_(DamageSource source, float amount) { return !m_6673_(source); }
    /**
     * Ignores the bypasses-invulnerability tag and creative attackers, so an invulnerable entity
     * also resists generic kill and out-of-world damage here.
     */
    public boolean m_6673_(DamageSource source) { return m_213877_() || invulnerable; }
    public boolean m_20147_() { return invulnerable; }
    public boolean m_7307_(Entity e) { return false; }
    /** isAttackable */
    public boolean m_6097_() { return true; }
    /** skipAttackInteraction */
    public boolean m_7313_(Entity attacker) { return false; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }
    /** isInWater: no fluids here */
    public boolean m_20069_() { return false; }
    public boolean m_6060_() { return remainingFireTicks > 0; }
    /** setSecondsOnFire */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    /** clearFire */
    public void m_20095_() { remainingFireTicks = 0; }
    public boolean m_5833_() { return false; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean b) { invisible = b; }
    public void m_6593_(@Nullable Component name) { customName = name; }
    public void m_20340_(boolean b) { customNameVisible = b; }
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }
    /** sendSystemMessage: ignored by entities other than players */
    public void m_213846_(Component message) {}
    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }
    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    // ---- save / load
    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Unlike the game's layout, Pos and Motion are X, Y, Z compounds, not double lists;
        // rotation is Yaw and Pitch, not a Rotation list; UUID is a string, not an int array; the
        // custom name keeps only plain text.
        tag.m_128365_("Pos", vec(position));
        tag.m_128365_("Motion", vec(deltaMovement));
        tag.m_128350_("Yaw", yRot);
        tag.m_128350_("Pitch", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128359_("UUID", f_19820_.toString());
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (customNameVisible) tag.m_128379_("CustomNameVisible", true);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }
    /** save: the type id, then saveWithoutId */
    /** load */
    public void m_20258_(CompoundTag tag) {
        CompoundTag p = tag.m_128469_("Pos"), m = tag.m_128469_("Motion");
        m_7678_(p.m_128459_("X"), p.m_128459_("Y"), p.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        m_20334_(m.m_128459_("X"), m.m_128459_("Y"), m.m_128459_("Z"));
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128441_("UUID")) f_19820_ = UUID.fromString(tag.m_128461_("UUID"));
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        if (tag.m_128441_("ForgeCaps")) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }
    private static CompoundTag vec(Vec3 v) {
        CompoundTag t = new CompoundTag();
        t.m_128347_("X", v.f_82479_); t.m_128347_("Y", v.f_82480_); t.m_128347_("Z", v.f_82481_);
        return t;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_() + ", y=" + m_20186_() + ", z=" + m_20189_() + "]";
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        /** shouldDestroy */
        public boolean m_146965_() { return destroy; }
    }
}
