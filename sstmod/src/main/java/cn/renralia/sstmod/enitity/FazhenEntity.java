/*
 * Defines a summoned-sword projectile that rides its owner at a rotated offset, then fires, while
 * each tick it is also moved onto a chosen target. Flags, speed, a lifetime counter and the offset
 * sit in synced entity data, so client and server read the same values. Each tick counts the
 * lifetime down, puts the sword on its owner on the client, and moves it onto the stored or
 * nearest living entity, or else onto the block the owner looks at. While riding,
 * faceEntityStandby keeps it in place until the inherited delay passes; it is then marked fired
 * and later dismounted. Entity hits pass over players and stun living targets before the inherited
 * hit handling.
 */
package cn.renralia.sstmod.enitity;

import cn.renralia.sstmod.Sstmod;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

import org.joml.Vector3f;

public class FazhenEntity extends SummonedSwordPlus {

    /**
     * Set by doFire and by the dismount step; faceEntityStandby also sets it once the sword has no
     * vehicle.
     */
    private static final EntityDataAccessor<Boolean> IT_FIRED
            = SynchedEntityData.m_135353_(FazhenEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> SPEED
            = SynchedEntityData.m_135353_(FazhenEntity.class, EntityDataSerializers.f_135029_);
    /**
     * Lifetime in ticks, lowered by one each tick; it starts at 0, so without a positive setPso
     * value the sword is discarded on its first tick.
     */
    private static final EntityDataAccessor<Integer> PSO
            = SynchedEntityData.m_135353_(FazhenEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Kept as a Vector3f, so getOffset returns float precision rather than the double values
     * passed in.
     */
    private static final EntityDataAccessor<Vector3f> OFFSET
            = SynchedEntityData.m_135353_(FazhenEntity.class, EntityDataSerializers.f_268676_);

    private static final EntityDataAccessor<Boolean> IT_COR
            = SynchedEntityData.m_135353_(FazhenEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> IT_RAY
            = SynchedEntityData.m_135353_(FazhenEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Tick count at which the fired branch of the riding tick starts; -1 until the delay has
     * passed.
     */
    long fireTime = -1L;

    public FazhenEntity(EntityType<? extends Projectile> entityTypeIn, Level worldIn) {
        super(entityTypeIn, worldIn);
        // The pierce count of 5 goes to the inherited projectile logic.
        this.setPierce((byte) 5);
        this.f_19811_ = true;
    }

    /**
     * The spawn packet is not read; the registered FAZHEN type is always used.
     */
    public static FazhenEntity createInstance(PlayMessages.SpawnEntity packet, Level worldIn) {
        return new FazhenEntity(STEntityRegistry.FAZHEN, worldIn);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(IT_FIRED, false);
        this.f_19804_.m_135372_(IT_COR, false);
        this.f_19804_.m_135372_(IT_RAY, false);
        this.f_19804_.m_135372_(SPEED, 3.0f);
        this.f_19804_.m_135372_(PSO,0);

        this.f_19804_.m_135372_(OFFSET, Vec3.f_82478_.m_252839_());
    }

    public void doFire() {
        this.m_20088_().m_135381_(IT_FIRED, true);
    }

    public boolean itFired() {
        return this.m_20088_().m_135370_(IT_FIRED);
    }

    public void setSpeed(float speed) {
        this.m_20088_().m_135381_(SPEED, speed);
    }

    public float getSpeed() {
        return this.m_20088_().m_135370_(SPEED);
    }

    public void setOffset(Vec3 offset) {
        this.m_20088_().m_135381_(OFFSET, offset.m_252839_());
    }

    public Vec3 getOffset() {
        return new Vec3(this.m_20088_().m_135370_(OFFSET));
    }
    public boolean itCor() {
        return this.m_20088_().m_135370_(IT_COR);
    }

    public void doCor() {
        this.m_20088_().m_135381_(IT_COR, true);
    }

    public void setPso(int value) {
        this.m_20088_().m_135381_(PSO, value);
    }

    public int getPso() {
        return this.m_20088_().m_135370_(PSO);
    }


    public LivingEntity livingEntity = null;
    @Override
    public void m_8119_() {

        // For example, setPso(20) leaves 19 after the first tick and reaches 0 on the 20th, which
        // discards the entity.
        this.setPso(this.getPso()-1);
        if (this.getPso()<=0){
            m_142687_(RemovalReason.DISCARDED);
        }

        // Only on the client: an unfired sword with no vehicle is forced onto its owner.
        if (!itFired() && m_9236_().m_5776_() && m_20202_() == null) {
            m_7998_(m_19749_(), true);
        }

        LivingEntity sender = (LivingEntity) this.m_19749_();
        if (sender != null) {
            Level worldIn = sender.m_9236_();
            // Moves onto the locked or nearest living target, otherwise onto the block the owner looks at
            Runnable runnable = () -> {
                Vec3 center = new Vec3(this.m_20185_(), this.m_20186_(), this.m_20189_());
                // Every entity within 40 blocks of the sword, sorted nearest first, so findFirst
                // below yields the closest match.
                List<Entity> foundEntities = this.m_9236_().m_6443_(Entity.class, new AABB(center, center).m_82400_(40.0), c -> true)
                        .stream().sorted(Comparator.comparingDouble(c -> c.m_20238_(center))).toList();
                Entity entity = this.m_19749_();

                // A stored target is kept while it is alive; otherwise the nearest living
                // entity within 40 blocks is picked, never the owner or this entity.
                Optional<Entity> target = livingEntity!=null && livingEntity.m_6084_()?Optional.of(livingEntity):foundEntities.stream()
                        .filter(e -> e instanceof LivingEntity living && living.m_21223_() > 0.0F && e != entity && e != this)
                        .findFirst();

                // Storing the pick makes later ticks keep it until it dies, instead of searching
                // again.
                if(target.isPresent() && (target.get() != livingEntity)){
                    livingEntity = (LivingEntity) target.get();
                }

                Vec3 targetPos = target.map((e) -> {
                    // Aims at half the target's eye height above its feet.
                    return new Vec3(e.m_20185_(), e.m_20186_() + e.m_20192_() * 0.5, e.m_20189_());
                }).orElseGet(() -> {
                    // With no target, a 40-block ray from the owner's eye along the look direction
                    // stops at block colliders and ignores fluids; on a miss its location is the
                    // ray's end point.
                    Vec3 start = sender.m_20299_(1.0f);
                    Vec3 end = start.m_82549_(sender.m_20154_().m_82490_(40.0));
                    HitResult result = worldIn.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sender));
                    return result.m_82450_();
                });

                // Placed one block below the aim point and made visible.
                this.m_6034_(targetPos.f_82479_, targetPos.f_82480_-1, targetPos.f_82481_);
                this.m_6842_(false);

            };

            runnable.run();
        }

        super.m_8119_();
    }


    @Override
    public void m_6083_() {
        // Runs only after doFire has been called and the tick count has reached fireTime.
        if (itFired() && fireTime <= this.f_19797_) {
            this.faceEntityStandby();
            Entity vehicle = this.m_20202_();
            Vec3 dir1 = this.m_20252_(0);
            if (!(vehicle instanceof LivingEntity sender)) {
                // Without a living vehicle, the sword is shot along its view vector at the synced
                // speed with inaccuracy 1.
                this.m_6686_(dir1.f_82479_, dir1.f_82480_, dir1.f_82481_, this.getSpeed(), 1.0F);
                return;
            }
            // Dismounts, resets the tick count and plays the sound for a player rider; the
            // vehicle was read before the dismount.
            this.m_8127_();
            // Resetting the tick count restarts age-based timing for the free-flying sword.
            this.f_19797_ = 0;
            this.m_20088_().m_135381_(IT_FIRED, true);
            if (this.canUpdate())
                this.m_6075_();
            if (sender instanceof ServerPlayer p)
                p.m_6330_(Sstmod.SoundAbout.SAKURA.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

            return;
        }

        // While waiting, motion is zeroed, so the position comes only from faceEntityStandby.
        this.m_20256_(Vec3.f_82478_);
        if (this.canUpdate())
            this.m_6075_();

        this.faceEntityStandby();
        if (!itFired()) {
            if (this.m_20202_() instanceof LivingEntity) {
                // With a delay of 10, this happens at tick 10, which sets fireTime to 20, so the
                // fired branch first runs at tick 20.
                if (this.f_19797_ >= this.getDelay()) {
                    fireTime = this.f_19797_ + this.getDelay();
                    this.doFire();
                }
            }
        }

    }

    /**
     * Places the sword at its vehicle's position plus the offset, turned by the vehicle's
     * rotation; with no vehicle it is marked fired instead.
     */
    protected void faceEntityStandby(){

        if(this.m_20202_() == null){
            doFire();
            return;
        }

        Vec3 pos = this.m_20202_().m_20182_();
        Vec3 offset = this.getOffset();

        // The offset is turned by the negated pitch about the X axis, then by the negated yaw
        // about the Y axis; at pitch and yaw 0 it is added unchanged.
        offset = offset.m_82496_((float)Math.toRadians(-this.m_20202_().m_146909_()));
        offset = offset.m_82524_((float)Math.toRadians(-this.m_20202_().m_146908_()));

        pos = pos.m_82549_(offset);

        // The current rotation becomes the previous one before setRot, so the turn is spread
        // across the frame.
        this.f_19860_ = m_146909_();
        this.f_19859_ = m_146908_();

        this.m_146884_(pos);

        this.m_19915_(-this.m_20202_().m_146908_(), -this.m_20202_().m_146909_());
    }

    /**
     * Left empty, so a block hit runs none of the inherited block handling.
     */
    @Override
    protected void m_8060_(BlockHitResult blockraytraceresult) {
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity targetEntity = result.m_82443_();
        // Players take no effect from the hit and are never passed to the inherited handler.
        if (targetEntity instanceof Player) {
            return;
        } else if (targetEntity instanceof LivingEntity livingEntity) {
            // Other living targets have their knockback cancelled and are stunned; non-living
            // entities fall through with nothing done.
            KnockBacks.cancel.action.accept(livingEntity);
            StunManager.setStun(livingEntity);
            super.m_5790_(result);
        }
    }

}
