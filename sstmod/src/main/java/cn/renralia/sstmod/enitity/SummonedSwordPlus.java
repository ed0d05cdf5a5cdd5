/*
 * A summoned sword projectile that, on the server, looks each tick for living entities in a box
 * around itself and strikes each of them once. The damage scales with its living owner's values
 * and the server's player count. Two synced values, a base size and a particle flag, get defaults
 * in m_8097_ and are saved and loaded under BaseSize and Particle; the base size sets the box.
 * hitEntities remembers every struck entity for the life of this instance, so later ticks skip it,
 * and the parent tick runs at the end on both sides.
 */
package cn.renralia.sstmod.enitity;

import java.util.HashMap;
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
    public SummonedSwordPlus(EntityType<? extends Projectile> entityTypeIn, Level worldIn){
        super(entityTypeIn,worldIn);
        super.f_19811_ = true;//徘徊于虚空
    }

    public static SummonedSwordPlus createInstance(PlayMessages.SpawnEntity packet, Level worldIn){
        return new SummonedSwordPlus(STEntityRegistry.SUMMONEDSWORDPLUS,worldIn);
    }
    /**
     * Filled only in the server tick, and only the keys are checked, never the stored 1000. The
     * map is not written to the tag, so it starts empty after loading.
     */
    public Map<Entity, Integer> hitEntities = new HashMap<>();
    /**
     * 击中实体时发生
     */
    protected void m_5790_(EntityHitResult result) {
        // Only delegates to the parent; the server tick also calls this directly for each entity
        // struck through the box check.
        super.m_5790_(result);
    }

    protected void m_8097_() {
        super.m_8097_();
        // Defaults are base size 1.0 with particles on.
        this.f_19804_.m_135372_(BASESIZE, 1.0F);
        this.f_19804_.m_135372_(PARTICLE, true);
    }

    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        NBTHelper.getNBTCoupler(tag).put("BaseSize", new Float[]{this.getBaseSize()}).put("Particle", new Boolean[]{this.getParticle()});
    }

    public float getBaseSize() {
        return this.m_20088_().m_135370_(BASESIZE);
    }

    public void setBaseSize(float value) {
        this.m_20088_().m_135381_(BASESIZE, value);
    }

    public boolean getParticle() {
        return this.m_20088_().m_135370_(PARTICLE);
    }

    public void setParticle(boolean value) {
        this.m_20088_().m_135381_(PARTICLE, value);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Reads back the keys written in m_7380_ through the setters, so loaded values also reach
        // the synced data.
        NBTHelper.getNBTCoupler(tag).get("BaseSize", this::setBaseSize, new Float[0]).get("Particle", this::setParticle, new Boolean[0]);
    }

    private static final EntityDataAccessor<Float> BASESIZE;
    private static final EntityDataAccessor<Boolean> PARTICLE;


    static {
        // A float and a boolean serializer, matching the two accessor types.
        BASESIZE = SynchedEntityData.m_135353_(SummonedSwordPlus.class, EntityDataSerializers.f_135029_);
        PARTICLE = SynchedEntityData.m_135353_(SummonedSwordPlus.class, EntityDataSerializers.f_135035_);
    }
    public void m_8119_() {
        var level =  this.m_9236_();
        // When f_46443_ is set on the level, only the parent tick runs, so all hit logic stays
        // server-side.
        if(level.f_46443_) {
            super.m_8119_();
            return;
        }
        // Half the base size is used for each box dimension; with the default 1.0 the box is 0.5
        // on every side around the sword's position.
        final  float size = this.getBaseSize()*0.5f;
        // Without a living owner no hits are processed, but the parent tick still runs.
        if(m_19749_() instanceof LivingEntity challenger)
        {
            for (var ent : this.m_9236_().m_45933_(this, AABB.m_165882_(this.m_20182_(),size,size,size)))
            {
                if(ent instanceof LivingEntity entity && !(hitEntities.containsKey(ent)))
                {
                    // The owner is skipped every tick and is never added to hitEntities.
                    if(entity == challenger)
                    {
                        continue;
                    }
                    hitEntities.put(ent,1000);
                    entity.m_147240_(1d,1d,1d);
                    StunManager.setStun(entity,20L);
                    entity.f_19802_ = 0;
                    // The multiplier is 1 when there is no server, and otherwise the player count,
                    // floored at 1.
                    float serverPlayers = this.m_9236_().m_7654_() == null ? 1 : Math.max(1, this.m_9236_().m_7654_().m_6846_().m_11309_());
                    // For example, an owner m_21223_ of 20, an attribute value of 5 and 2 players
                    // give a damage of 200; a missing attribute counts as 1.
                    float damage = (float) (challenger.m_21223_() * (challenger.m_21051_(Attributes.f_22281_) != null?  challenger.m_21133_(Attributes.f_22281_) : 1) * serverPlayers );
                    final var damagesource = new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(DamageTypes.f_268515_), this, challenger);
                    // Applies effect f_19597_ for 30 ticks at amplifier 10.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, 10));
                    // Read before the fixed 2-point hit, so the branch below compares the pre-hit
                    // figure with damage.
                    float health = entity.m_21223_();//此为第一次伤害的血量
                    entity.m_6469_(damagesource, 2);
                    // Below the threshold, the target's m_21153_ value is set to 41 and the target
                    // is then hit for 114514 times the multiplier. Otherwise it takes 70 percent
                    // of damage, which is 140 in the example above.
                    if(health < damage)
                    {
                        entity.m_21153_(41);
                        entity.m_6469_(damagesource,114514*serverPlayers);
                    }else{
                        entity.m_6469_(damagesource,damage*0.7f);
                    }
                    // Runs this sword's hit handler for the target as if the projectile had
                    // collided with it.
                    this.m_5790_(new EntityHitResult(entity));
                }
            }
        }
        super.m_8119_();

    }

}
