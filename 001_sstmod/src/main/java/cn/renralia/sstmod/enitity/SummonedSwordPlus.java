package cn.renralia.sstmod.enitity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mods.flammpfeil.slashblade.ability.StunManager;
import mods.flammpfeil.slashblade.entity.EntityHeavyRainSwords;
import mods.flammpfeil.slashblade.entity.Projectile;
import mods.flammpfeil.slashblade.util.NBTHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.network.PlayMessages;

public class SummonedSwordPlus extends EntityHeavyRainSwords {


    public SummonedSwordPlus(EntityType<? extends Projectile> entityTypeIn, Level worldIn) {
        super(entityTypeIn, worldIn);
        this.f_19811_ = true;
    }

    public static SummonedSwordPlus createInstance(PlayMessages.SpawnEntity packet, Level worldIn) {
        return new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS, worldIn);
    }

    /**
     * Every entity is put in this map with value 1000 and never taken out, so each one is hit at
     * most once per sword for the sword's whole life.
     */
    public Map<Entity, Integer> hitEntites = new HashMap<>();

    @Override
    protected void m_5790_(EntityHitResult result) {

        super.m_5790_(result);

    }
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(BASESIZE, 1f);
        f_19804_.m_135372_(Particle,true);
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        // Saved as one-element arrays through the slashblade NBT helper; reading back uses the
        // same keys.
        NBTHelper.getNBTCoupler(compound).put("BaseSize",(Float[]) new Float[] {this.getBaseSize()})
                .put("Particle", (Boolean[]) new Boolean[]{ this.getParticle()});
    }

    public float getBaseSize() {
        return (Float)m_20088_().m_135370_(BASESIZE);
    }
    public void setBaseSize(float value){
        m_20088_().m_135381_(BASESIZE,value);
    }

    public boolean getParticle(){
        return (Boolean)this.m_20088_().m_135370_(Particle);
    }

    public void setParticle(boolean value){
        this.m_20088_().m_135381_(Particle,value);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        NBTHelper.getNBTCoupler(compound).get("BaseSize", this::setBaseSize, new Float[0])
                .get("Particle", this::setParticle, new Boolean[0]);
    }


    /**
     * These accessors are declared after the methods, but static init still runs before any
     * instance uses them in m_8097_.
     */
    private static final EntityDataAccessor<Float> BASESIZE = SynchedEntityData.m_135353_(SummonedSwordPlus.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> Particle = SynchedEntityData.m_135353_(SummonedSwordPlus.class,EntityDataSerializers.f_135035_);



    @Override
    public void m_8119_() {
        Level level = m_9236_();
        // All hit handling runs only on the server; the client return also skips the parent tick.
        if (level.f_46443_) return;

        // Hit radius is half the synced base size; the default 1 gives a 1x1x1 box around the
        // position.
        float radius = getBaseSize() * 0.5f;

        if (m_19749_() instanceof LivingEntity owner) {
            List<Entity> entities = level.m_45933_(this, AABB.m_165882_(m_20182_(), radius, radius, radius));
            for (Entity entity : entities) {

                if (entity instanceof LivingEntity livingEntity) {

                    if (!hitEntites.containsKey(entity)&&(livingEntity != owner)) {
                        hitEntites.put(entity, 1000);
                        livingEntity.m_147240_(1.0D, 1.0D, 1.0D);
                        StunManager.setStun(livingEntity,20L);
                        // Resetting invulnerability time lets the damage calls below land in the
                        // same tick.
                        livingEntity.f_19802_ = 0;

                        // Threshold equals the owner's current health times its attack damage, or
                        // times 1 if it has no such attribute; 20 health and 5 attack gives 100.
                        float damage = (float) (owner.m_21223_() * (owner.m_21051_(Attributes.f_22281_) != null?owner.m_21133_(Attributes.f_22281_):1F));
                        DamageSource damageSource = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_), this,owner);
                        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10));

                        float health = livingEntity.m_21223_();

                        livingEntity.m_6469_(damageSource, 2.0F);
                        // Targets below the threshold get health set to 41 and are then dealt
                        // 114514 damage; the rest take 70 percent of the threshold.
                        if (health < damage) {
                            livingEntity.m_21153_(41.0F);
                            livingEntity.m_6469_(damageSource, 114514.0F);
                        } else {
                            livingEntity.m_6469_(damageSource, damage * 0.7F);
                        }

                        this.m_5790_(new EntityHitResult(livingEntity));
                    }

                }
            }
        }
        super.m_8119_();
    }

}
