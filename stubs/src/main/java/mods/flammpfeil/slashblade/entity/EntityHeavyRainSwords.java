// Stand-in for SlashBlade's EntityHeavyRainSwords: summoned swords that wait riding their owner, then are fired.
package mods.flammpfeil.slashblade.entity;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PlayMessages;

public class EntityHeavyRainSwords extends EntityAbstractSummonedSword {
    private static final EntityDataAccessor<Boolean> IT_FIRED = SynchedEntityData.m_135353_(EntityHeavyRainSwords.class, EntityDataSerializers.f_135035_);

    private long fireTime = -1;
    private Vec3 standbyOffset;

    public EntityHeavyRainSwords(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        setPierce((byte) 5);
    }

    public static EntityHeavyRainSwords createInstance(PlayMessages.SpawnEntity packet, Level level) {
        return new EntityHeavyRainSwords(SlashBlade.RegistryEvents.HeavyRainSwords, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(IT_FIRED, false);
    }

    public void doFire() { f_19804_.m_135381_(IT_FIRED, true); }

    public boolean itFired() { return f_19804_.m_135370_(IT_FIRED); }

    @Override
    public void m_8119_() {
        if (!itFired() && m_9236_().m_5776_() && m_20202_() == null) m_7998_(m_19749_(), true);
        super.m_8119_();
    }

    /** Riding: waits at its place by the owner until its delay has passed twice, then drops off and falls. */
    @Override
    public void m_6083_() {
        if (itFired() && fireTime <= f_19797_) {
            m_8127_();
            f_19797_ = 0;
            m_6686_(0, -1, 0, 4.0F, 2.0F);
            return;
        }
        m_20256_(Vec3.f_82478_);
        if (canUpdate()) m_6075_();
        faceEntityStandby();
        if (!itFired() && m_20202_() instanceof LivingEntity && f_19797_ >= getDelay()) {
            fireTime = f_19797_ + getDelay();
            doFire();
        }
    }

    /** Keeps the place it had by its vehicle when it mounted. */
    private void faceEntityStandby() {
        Entity vehicle = m_20202_();
        if (vehicle == null) return;
        if (standbyOffset == null) standbyOffset = m_20182_().m_82546_(vehicle.m_20182_());
        m_146884_(vehicle.m_20182_().m_82549_(standbyOffset));
    }

    /** Cancels the knock-back and stuns the living entity hit, then hits it. */
    @Override
    protected void m_5790_(EntityHitResult result) {
        if (result.m_82443_() instanceof LivingEntity living) {
            KnockBacks.cancel.action.accept(living);
            StunManager.setStun(living);
        }
        super.m_5790_(result);
    }
}
