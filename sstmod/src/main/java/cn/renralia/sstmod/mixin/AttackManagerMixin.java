/*
 * Overwrites SlashBlade's void slash so that all of its damage is delayed until the slash effect's
 * life ends. A server-side EntitySlashEffect subclass is placed in front of the attacker and deals
 * no damage while alive. On expiry it plays a sound, spawns particles, then pushes and damages
 * each live entity in its hit list, and finally discards itself. The attacker passed in is
 * captured by the subclass and read again at that moment, so its current attributes and held item
 * decide the damage.
 */
package cn.renralia.sstmod.mixin;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.SlashBladeConfig;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank.ConcentrationRanks;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.VectorHelper;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(AttackManager.class)
public abstract class AttackManagerMixin {

    /**
     * Replaces the void slash: when the effect expires it explodes and hits every entity it touched,
     * scaled by attack damage, power enchantment and concentration rank.
     */
    @Overwrite(remap = false)
    public static void doVoidSlashAttack(LivingEntity entity) {
        Level world = entity.m_9236_();
        // Only runs when m_5776_() is false, which is also what allows the ServerLevel cast inside
        // tryDespawn.
        if(!world.m_5776_()) {
            float roll = 0;

            // The start point is raised to 0.75 of m_20192_ and pushed 0.3 along m_20154_. The
            // three offsets that follow are scaled by components of Vec3.f_82478_, so their size
            // follows that constant.
            Vec3 pos = entity.m_20182_().m_82520_(0, entity.m_20192_() * 0.75, 0).
                    m_82549_(entity.m_20154_().m_82490_(0.3f));
            pos = pos.m_82549_(VectorHelper.getVectorForRotation(-90.0F, entity.m_5675_(0)).m_82490_(Vec3.f_82478_.f_82480_));
            pos = pos.m_82549_(VectorHelper.getVectorForRotation(0.0F, entity.m_5675_(0) + 90).m_82490_(Vec3.f_82478_.f_82481_));
            pos = pos.m_82549_(entity.m_20154_().m_82490_(Vec3.f_82478_.f_82481_));

            // getDamage returns 0, so contact while the effect is alive hurts nothing; all damage
            // comes from the burst in tryDespawn.
            EntitySlashEffect jc = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, world){
                public double getDamage() {
                    return 0;
                }

                public SoundEvent getSlashSound() {
                    return SoundEvents.f_11704_;
                }

                @Override
                protected void tryDespawn() {
                    if(!this.m_9236_().m_5776_()){
                        // Fires once f_19797_ passes the lifetime set below (36), which gives the
                        // delay between swing and explosion.
                        if(getLifetime() < f_19797_) {
                            this.m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.625f + (0.1f * f_19796_.m_188501_()));
                            ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123808_, m_20185_(), m_20186_(), m_20189_(), 16, 0.7, 0.7, 0.7, 0.02);
                            getAlreadyHits().forEach((e)->{
                                if(e.m_6084_()) {
                                    // The push follows the owner's yaw: yRot 0 gives (0, 0.05,
                                    // 0.5), and yRot 90 gives about (-0.5, 0.05, 0). With no
                                    // owner, the yaw used is 0.
                                    float yRot = this.m_19749_() != null ? this.m_19749_().m_146908_() : 0.0F;
                                    e.m_246865_(new Vec3(-Math.sin(yRot * (float) Math.PI / 180.0F) * 0.5D, 0.05D, Math.cos(yRot * (float) Math.PI / 180.0F) * 0.5D));
                                    // Reads from the captured attacker, not the effect, so the
                                    // attribute value at expiry is what counts.
                                    double baseAmount = entity.m_21133_(Attributes.f_22281_);

                                    int powerLevel = entity.m_21205_().getEnchantmentLevel(Enchantments.f_44988_);

                                    // Power level 3 gives 1.3, so a base of 10 becomes 13.
                                    float powerMul = 1.0f + (powerLevel * 0.1f);

                                    baseAmount *= powerMul;

                                    //add damage by rank
                                    if(entity instanceof Player player) {
                                        LazyOptional<ConcentrationRanks> rankOptional = player.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT).map((r) -> {
                                            return r.getRank(player.m_20193_().m_46467_());
                                        });

                                        ConcentrationRanks rank = rankOptional.orElse(ConcentrationRanks.NONE);

                                        int refinement = player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(r -> {
                                            return r.getRefine();
                                        }).orElse(0);

                                        // Each later tier overwrites the bonus, so the highest
                                        // tier reached wins. Below A the bonus is level / 1.2 with
                                        // no refinement term. In SS with refinement 20, it is 2.0
                                        // * level + 2.4.
                                        float rankBonus = (rank.level / 1.2f);
                                        if (ConcentrationRanks.A.level <= rank.level) {
                                            rankBonus = (rank.level * 0.5f) + (refinement * 0.05f);
                                        }
                                        if (ConcentrationRanks.S.level <= rank.level) {
                                            rankBonus = (rank.level * 1.5f) + (refinement * 0.09f);
                                        }
                                        if (ConcentrationRanks.SS.level <= rank.level) {
                                            rankBonus = (rank.level * 2.0f) + (refinement * 0.12f);
                                        }
                                        if (ConcentrationRanks.SSS.level <= rank.level) {
                                            rankBonus = (rank.level * 2.5f) + (refinement * 0.17f);
                                        }

                                        // Added after the power multiplier, so the bonus itself is
                                        // not scaled by power.
                                        baseAmount += rankBonus;
                                        // Passes the running total to the player as a text
                                        // component.
                                        player.m_213846_(Component.m_237113_(String.valueOf(baseAmount)));
                                    }

                                    Entity shooter = this.getShooter();
                                    if(shooter instanceof LivingEntity livingShooter) {
                                        // Applied after the rank bonus, so this scale multiplies
                                        // the whole sum.
                                        baseAmount *= AttackManager.getSlashBladeDamageScale(livingShooter) * SlashBladeConfig.SLASHBLADE_DAMAGE_MULTIPLIER.get();
                                    }
                                    // Base 10 with power 2 gives 12, plus a bonus of 3 gives 15;
                                    // with scale and config both 1, the hit is 15 * 5.1 = 76.5.
                                    AttackManager.doAttackWith(this.m_269291_().m_269104_(this, this.getShooter()), (float) baseAmount * 5.1f, e, true , true);
                                }
                            });
                            // Discarding right after the burst keeps the explosion from repeating
                            // on later ticks.
                            this.m_142687_(Entity.RemovalReason.DISCARDED);
                        }
                    }
                }
            };
            jc.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            // The attacker is set as owner here; m_19749_ above reads it back to aim the push.
            jc.m_5602_(entity);

            jc.setRotationRoll(roll+180.0f);
            jc.m_146922_(entity.m_146908_() - 22.5f);
            jc.m_146926_(0.0f);

            // Falls back to white when the held item has no blade state.
            int color = entity.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(state -> state.getColorCode()).orElseGet(() -> 0xFFFFFF);
            jc.setColor(color);

            jc.setMute(false);
            jc.setIsCritical(false);
            // Zero damage and cancelled knockback make the live phase only collect hits, leaving
            // both effects to the expiry burst.
            jc.setDamage(0D);
            jc.setKnockBack(KnockBacks.cancel);
            if(entity != null) entity.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT).ifPresent(rank -> jc.setRank(rank.getRankLevel(entity.m_9236_().m_46467_())));

            // 36 ticks is the delay before tryDespawn explodes.
            jc.setLifetime(3 * 12);

            entity.m_9236_().m_7967_(jc);
        }
    }

}
