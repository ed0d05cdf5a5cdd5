// Stand-in for SlashBlade's EntityAbstractSummonedSword: a summoned sword that flies straight, hits what it meets and bursts when out of pierce.
package mods.flammpfeil.slashblade.entity;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.SlashBladeConfig;
import mods.flammpfeil.slashblade.util.AttackManager;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityAbstractSummonedSword extends Projectile implements IShootable {
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(EntityAbstractSummonedSword.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> HIT_ENTITY_ID = SynchedEntityData.m_135353_(EntityAbstractSummonedSword.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(EntityAbstractSummonedSword.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Byte> PIERCE = SynchedEntityData.m_135353_(EntityAbstractSummonedSword.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Integer> DELAY = SynchedEntityData.m_135353_(EntityAbstractSummonedSword.class, EntityDataSerializers.f_135028_);
    private static final ResourceLocation DEFAULT_MODEL = SlashBlade.prefix("model/util/ss.obj");
    private static final ResourceLocation DEFAULT_TEXTURE = SlashBlade.prefix("model/util/ss.png");
    public static final int LIFE = 100;

    private double damage = 1.0;
    private boolean critical, inGround;
    @Nullable private BlockState inBlockState;
    private int ticksInGround;
    private ResourceLocation model = DEFAULT_MODEL;
    private final Set<Integer> alreadyHits = new HashSet<>();

    public EntityAbstractSummonedSword(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(COLOR, 0x3333FF);
        f_19804_.m_135372_(HIT_ENTITY_ID, -1);
        f_19804_.m_135372_(ROLL, 0.0F);
        f_19804_.m_135372_(PIERCE, (byte) 0);
        f_19804_.m_135372_(DELAY, 10);
    }

    public int getColor() { return f_19804_.m_135370_(COLOR); }
    public void setColor(int color) { f_19804_.m_135381_(COLOR, color); }
    public float getRoll() { return f_19804_.m_135370_(ROLL); }
    public void setRoll(float roll) { f_19804_.m_135381_(ROLL, roll); }
    public byte getPierce() { return f_19804_.m_135370_(PIERCE); }
    public void setPierce(byte pierce) { f_19804_.m_135381_(PIERCE, pierce); }
    public int getDelay() { return f_19804_.m_135370_(DELAY); }
    public void setDelay(int delay) { f_19804_.m_135381_(DELAY, delay); }
    @Override public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    public boolean getIsCritical() { return critical; }
    public void setIsCritical(boolean critical) { this.critical = critical; }
    @Nullable public Entity getHitEntity() {
        int id = f_19804_.m_135370_(HIT_ENTITY_ID);
        return id < 0 ? null : m_9236_().m_6815_(id);
    }
    public void setHitEntity(@Nullable Entity e) { f_19804_.m_135381_(HIT_ENTITY_ID, e == null ? -1 : e.m_19879_()); }
    public ResourceLocation getModelLoc() { return model; }
    public ResourceLocation getTextureLoc() { return DEFAULT_TEXTURE; }
    /** On the server, follows noPhysics: such a sword passes through blocks. */
    public boolean isNoClip() { return f_19794_; }
    @Override public Entity getShooter() { return m_19749_(); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (inGround) {
            if (level.m_8055_(BlockPos.m_274446_(m_20182_())).m_60795_()) inGround = false;
            else ticksInGround++;
        } else {
            move();
        }
        if (!level.m_5776_() && m_6084_() && (inGround ? ticksInGround >= LIFE : f_19797_ > LIFE)) m_146870_();
    }

    /** One tick of flight along the motion: entities on the way are hit, then the block that stops it. */
    private void move() {
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82549_(motion);
        BlockHitResult block = null;
        if (!isNoClip()) {
            BlockHitResult b = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (b.m_6662_() != HitResult.Type.MISS) {
                block = b;
                to = b.m_82450_();
            }
        }
        for (EntityHitResult hit; m_6084_() && (hit = findHitEntity(from, to)) != null; ) {
            alreadyHits.add(hit.m_82443_().m_19879_());
            m_6532_(hit);
        }
        if (!m_6084_()) return;
        if (block != null) {
            m_6532_(block);
        } else {
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        if (motion.m_82556_() > 0) {
            m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
            m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * (180.0 / Math.PI)));
        }
    }

    @Nullable
    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        AABB path = m_20191_().m_82369_(to.m_82546_(from)).m_82400_(1.0);
        for (Entity e : m_9236_().m_6249_(this, path, e -> m_5603_(e) && !alreadyHits.contains(e.m_19879_()))) {
            double t = segmentHit(e.m_20191_().m_82400_(0.3), from, to);
            if (t >= 0 && t < bestT) {
                bestT = t;
                best = e;
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }

    /** Fraction along from->to where the segment enters the box, or -1 if it misses it. */
    private static double segmentHit(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
            } else {
                double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i];
                t0 = Math.max(t0, Math.min(a, c));
                t1 = Math.min(t1, Math.max(a, c));
                if (t0 > t1) return -1;
            }
        }
        return t0;
    }

    @Override
    protected boolean m_5603_(Entity target) {
        return super.m_5603_(target) && target != m_19749_() && !(target instanceof net.minecraft.world.entity.projectile.Projectile);
    }

    /** ceil(damage) × the owner's blade damage scale × the config multiplier, as indirect magic; then the pierce is spent. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity target = result.m_82443_();
        Entity shooter = getShooter();
        float scale = shooter instanceof LivingEntity living ? AttackManager.getSlashBladeDamageScale(living) : 1.0F;
        float amount = (float) (Math.ceil(getDamage()) * scale * SlashBladeConfig.SLASHBLADE_DAMAGE_MULTIPLIER.get());
        if (target.m_6469_(m_269291_().m_269104_(this, shooter == null ? this : shooter), amount)) setHitEntity(target);
        if (getPierce() <= 0) burst();
        else setPierce((byte) (getPierce() - 1));
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        inBlockState = m_9236_().m_8055_(result.m_82425_());
        Vec3 stop = result.m_82450_().m_82546_(m_20184_().m_82541_().m_82490_(0.05));
        m_6034_(stop.f_82479_, stop.f_82480_, stop.f_82481_);
        m_20256_(Vec3.f_82478_);
        inGround = true;
        setIsCritical(false);
        setPierce((byte) 0);
        alreadyHits.clear();
    }

    /** Bursts: the sword is gone. */
    protected void burst() { m_146870_(); }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Color", getColor());
        tag.m_128405_("life", ticksInGround);
        if (inBlockState != null) {
            CompoundTag state = new CompoundTag();
            state.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(inBlockState.m_60734_())));
            tag.m_128365_("inBlockState", state);
        }
        tag.m_128379_("inGround", inGround);
        tag.m_128347_("damage", damage);
        tag.m_128379_("crit", critical);
        tag.m_128379_("clip", isNoClip());
        tag.m_128344_("PierceLevel", getPierce());
        tag.m_128359_("model", model.toString());
        tag.m_128405_("Delay", getDelay());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        setColor(tag.m_128451_("Color"));
        ticksInGround = tag.m_128451_("life");
        inBlockState = tag.m_128441_("inBlockState")
                ? ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128469_("inBlockState").m_128461_("Name"))).m_49966_() : null;
        inGround = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) damage = tag.m_128459_("damage");
        critical = tag.m_128471_("crit");
        f_19794_ = tag.m_128471_("clip");
        setPierce(tag.m_128445_("PierceLevel"));
        if (tag.m_128441_("model")) model = new ResourceLocation(tag.m_128461_("model"));
        setDelay(tag.m_128451_("Delay"));
    }
}
