// Stand-in for SlashBlade's EntitySlashEffect: a slash that attacks what it touches while it lasts, then despawns.
package mods.flammpfeil.slashblade.entity;

import java.util.ArrayList;
import java.util.List;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EntitySlashEffect extends Projectile implements IShootable {
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(EntitySlashEffect.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> ROLL = SynchedEntityData.m_135353_(EntitySlashEffect.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(EntitySlashEffect.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> RANK = SynchedEntityData.m_135353_(EntitySlashEffect.class, EntityDataSerializers.f_135028_);
    /** How far around its box the slash reaches. */
    public static final double REACH = 2.0;

    private double damage = 1.0;
    private boolean mute, critical;
    private KnockBacks knockBack = KnockBacks.cancel;
    private final List<Entity> alreadyHits = new ArrayList<>();

    public EntitySlashEffect(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        m_20242_(true);
        f_19794_ = true;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(COLOR, 0x3333FF);
        f_19804_.m_135372_(ROLL, 0.0F);
        f_19804_.m_135372_(LIFETIME, 10);
        f_19804_.m_135372_(RANK, 0);
    }

    public void setColor(int color) { f_19804_.m_135381_(COLOR, color); }
    public void setRotationRoll(float roll) { f_19804_.m_135381_(ROLL, roll); }
    public int getLifetime() { return f_19804_.m_135370_(LIFETIME); }
    public void setLifetime(int ticks) { f_19804_.m_135381_(LIFETIME, ticks); }
    public void setRank(int rank) { f_19804_.m_135381_(RANK, rank); }
    /** The combo ratio of the slash's hits. */
    @Override public double getDamage() { return damage; }
    public void setDamage(double damage) { this.damage = damage; }
    public void setMute(boolean mute) { this.mute = mute; }
    public void setIsCritical(boolean critical) { this.critical = critical; }
    public void setKnockBack(KnockBacks knockBack) { this.knockBack = knockBack; }
    public List<Entity> getAlreadyHits() { return alreadyHits; }
    public SoundEvent getSlashSound() { return SoundEvents.f_12317_; }
    @Override public Entity getShooter() { return m_19749_(); }

    /** Server: a sound on the first tick, then each tick every living entity newly in reach is hit once. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().m_5776_()) {
            if (f_19797_ == 1 && !mute) m_5496_(getSlashSound(), 0.8F, 0.625F + 0.1F * f_19796_.m_188501_());
            if (getShooter() instanceof LivingEntity shooter)
                alreadyHits.addAll(AttackManager.areaAttack(shooter, knockBack.action, (float) (getDamage() * (critical ? 1.1 : 1.0)),
                        true, false, m_20191_().m_82400_(REACH), alreadyHits));
        }
        tryDespawn();
    }

    protected void tryDespawn() {
        if (!m_9236_().m_5776_() && getLifetime() < f_19797_) m_142687_(RemovalReason.DISCARDED);
    }
}
