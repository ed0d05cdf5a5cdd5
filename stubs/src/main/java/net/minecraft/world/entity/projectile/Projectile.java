// Stand-in for Minecraft 1.20.1's Projectile: an entity shot by an owner, with hit callbacks.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }
    /** getOwner */
    @Nullable public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) return cachedOwner = level.m_8791_(ownerUUID);
        return null;
    }

    /** shoot: along (x, y, z) at the velocity, facing that way */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        // The inaccuracy argument is ignored, so the shot goes exactly along (x, y, z); the game
        // adds random spread scaled by it.
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82490_(velocity);
        m_20256_(v);
        m_146922_((float) (Math.atan2(v.f_82479_, v.f_82481_) * (180.0 / Math.PI)));
        m_146926_((float) (Math.atan2(v.f_82480_, v.m_165924_()) * (180.0 / Math.PI)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** onHit */
    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (result.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }
    /** onHitEntity */
    protected void m_5790_(EntityHitResult result) {}
    /** onHitBlock */
    protected void m_8060_(BlockHitResult result) {}
    /** canHitEntity */
    protected boolean m_5603_(Entity target) {
        Entity owner = m_19749_();
        return !target.m_5833_() && target.m_6084_() && (owner == null || owner.m_20201_() != target.m_20201_());
    }

    /**
     * The owner is saved as a string, where the game writes it with putUUID as an int array, and
     * the LeftOwner and HasBeenShot flags are not saved at all.
     */
    @Override protected void m_7380_(CompoundTag tag) { if (ownerUUID != null) tag.m_128359_("Owner", ownerUUID.toString()); }
    @Override protected void m_7378_(CompoundTag tag) { if (tag.m_128441_("Owner")) { ownerUUID = UUID.fromString(tag.m_128461_("Owner")); cachedOwner = null; } }
}
