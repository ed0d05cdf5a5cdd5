/*
 * Keeps three synced values (fired flag, launch speed and standby offset) and sends each tick down
 * either a standby path or a launch path. In standby the sword zeroes its motion, runs the base
 * tick and holds its offset from the entity returned by m_20202_, turned by that entity's angles;
 * once the tick counter reaches the delay it schedules the launch tick and sets the flag. At
 * launch it calls m_8127_, restarts the counter and shoots toward the chosen point at the synced
 * speed. Hits on living entities cancel knockback and stun before the base handling.
 */
package cn.renralia.sstmod.enitity;

import java.util.Comparator;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

import org.joml.Vector3f;

/**
 * Summoned sword of SommonSwordSommon: waits on its caster at its offset until its delay runs out,
 * then launches at the lock-on target, the entity looked at or the block looked at.
 */
public class SumonSwordEntity extends EntityAbstractSummonedSword {

    private static final EntityDataAccessor<Boolean> IT_FIRED
            = SynchedEntityData.m_135353_(SumonSwordEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Float> SPEED
            = SynchedEntityData.m_135353_(SumonSwordEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Vector3f> OFFSET
            = SynchedEntityData.m_135353_(SumonSwordEntity.class, EntityDataSerializers.f_268676_);

    /**
     * Scheduled launch tick. The value -1 is below any counter value, so a sword fired with no
     * holder skips the wait.
     */
    long fireTime = -1L;

    public SumonSwordEntity(EntityType<? extends Projectile> entityTypeIn, Level worldIn) {
        super(entityTypeIn, worldIn);
        this.setPierce((byte) 5);
    }

    public static SumonSwordEntity createInstance(PlayMessages.SpawnEntity packet, Level worldIn) {
        return new SumonSwordEntity(STEntityRegistry.SUMON_SWORD, worldIn);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Each accessor gets its default here before any read or write: not fired, speed 3, zero
        // offset.
        this.f_19804_.m_135372_(IT_FIRED, false);
        this.f_19804_.m_135372_(SPEED, 3.0f);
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

    @Override
    public void m_6083_() {
        // Example with delay 10: once the counter reaches 10, fireTime becomes counter + 10 and
        // the flag is set. This branch still keeps running until the counter is no longer below
        // fireTime.
        if (!itFired() || fireTime > this.f_19797_) {
            this.m_20256_(Vec3.f_82478_);
            if (this.canUpdate())
                this.m_6075_();
            this.faceEntityStandby();
            if (!itFired() && this.m_20202_() instanceof LivingEntity && this.f_19797_ >= this.getDelay()) {
                fireTime = this.f_19797_ + this.getDelay();
                this.doFire();
            }
            return;
        }

        this.faceEntityStandby();
        // With no living holder there is nothing to aim from, so the sword is shot along its own
        // view vector.
        if (!(this.m_20202_() instanceof LivingEntity sender)) {
            Vec3 dir = this.m_20252_(0);
            this.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, this.getSpeed(), 1.0F);
            return;
        }

        this.m_8127_();
        this.f_19797_ = 0;

        Level worldIn = sender.m_9236_();
        Vec3 start = sender.m_20299_(1.0f);
        Vec3 end = start.m_82549_(sender.m_20154_().m_82490_(40.0));
        // Target order: first the blade state's target from the holder's m_21205_ item, then the
        // nearest living entity the 40-block ray crosses, then the point where the block clip
        // along that ray ends.
        Entity target = sender.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(state -> state.getTargetEntity(worldIn)).orElse(null);
        if (target == null) {
            // The entity looked at: the nearest one whose box the owner's 40-block view ray crosses.
            target = worldIn.m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(1.0),
                            e -> e != sender && e.m_20191_().m_82400_(0.3).m_82371_(start, end).isPresent())
                    .stream().min(Comparator.comparingDouble(e -> e.m_20238_(start))).orElse(null);
        }
        Vec3 targetPos = target != null
                ? new Vec3(target.m_20185_(), target.m_20186_() + target.m_20192_() * 0.5, target.m_20189_())
                : worldIn.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sender)).m_82450_();

        Vec3 dir = targetPos.m_82546_(this.m_20182_()).m_82541_();
        this.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, this.getSpeed(), 1.0F);

        if (this.canUpdate())
            this.m_6075_();
        if (sender instanceof ServerPlayer player)
            player.m_6330_(SoundEvents.f_11893_, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * With no holder it only sets the fired flag, so the next tick takes the launch path.
     * Otherwise the offset is turned by the holder's negated m_146909_ angle, then by its negated
     * m_146908_ angle, and added to the holder's position. With both angles 0, offset (1, 0, 0)
     * puts the sword one block along x.
     */
    protected void faceEntityStandby() {
        if (this.m_20202_() == null) {
            this.doFire();
            return;
        }
        Vec3 offset = this.getOffset();
        offset = offset.m_82496_((float) Math.toRadians(-this.m_20202_().m_146909_()));
        offset = offset.m_82524_((float) Math.toRadians(-this.m_20202_().m_146908_()));
        Vec3 pos = this.m_20202_().m_20182_().m_82549_(offset);
        this.f_19860_ = this.m_146909_();
        this.f_19859_ = this.m_146908_();
        this.m_146884_(pos);
        this.m_19915_(-this.m_20202_().m_146908_(), -this.m_20202_().m_146909_());
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Runs before the base handler, so that handling meets a target that is already freed of
        // knockback, stunned and has f_19802_ at 0.
        if (result.m_82443_() instanceof LivingEntity living) {
            KnockBacks.cancel.action.accept(living);
            StunManager.setStun(living);
            living.f_19802_ = 0;
        }
        super.m_5790_(result);
    }
}
