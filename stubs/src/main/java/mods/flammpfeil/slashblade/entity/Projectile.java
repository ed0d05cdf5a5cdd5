// Stand-in for SlashBlade's Projectile: its projectile base, which keeps the owner's id in synched data.
package mods.flammpfeil.slashblade.entity;

import javax.annotation.Nullable;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends net.minecraft.world.entity.projectile.Projectile {
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(Projectile.class, EntityDataSerializers.f_135028_);

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(OWNER_ID, -1);
    }

    @Override
    public void m_5602_(@Nullable Entity owner) {
        super.m_5602_(owner);
        f_19804_.m_135381_(OWNER_ID, owner == null ? -1 : owner.m_19879_());
    }

    @Override
    @Nullable
    public Entity m_19749_() {
        Entity owner = super.m_19749_();
        int id = f_19804_.m_135370_(OWNER_ID);
        return owner != null || id < 0 ? owner : m_9236_().m_6815_(id);
    }
}
