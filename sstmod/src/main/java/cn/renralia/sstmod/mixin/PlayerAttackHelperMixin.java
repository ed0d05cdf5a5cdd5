/*
 * Overwrites the slashblade player attack. Damage starts from the player's attack attribute.
 * Bonuses for an enchantment level, the concentration rank together with the held blade's refine,
 * and enchantment damage against the target's mob type are added to it. The sum is then scaled by
 * combo ratio, the blade damage scale and the config multiplier. Only a positive result leads to a
 * hit attempt; a successful hit then applies knockback, enchantment after-effects, item wear,
 * stats, fire and particles in turn. A failed hit plays a different sound and undoes fire that was
 * set only for this hit.
 */
package cn.renralia.sstmod.mixin;

import mods.flammpfeil.slashblade.SlashBladeConfig;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.PlayerAttackHelper;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.player.CriticalHitEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(PlayerAttackHelper.class)
public class PlayerAttackHelperMixin {
    @Overwrite(remap = false)
    public static void attack(Player player, Entity target, float comboRatio) {
        // The Forge attack hook must return true, and the target must pass the m_6097_ and m_7313_
        // checks; otherwise nothing happens.
        if (ForgeHooks.onPlayerAttackTarget(player, target)) {
            if (target.m_6097_()) {
                if (!target.m_7313_(player)) {
                    float baseDamage = (float)player.m_21133_(Attributes.f_22281_);
                    // Adds 5 per level of m_44821_; level 2 adds 10.
                    float criticalBonus = 10.0F * EnchantmentHelper.m_44821_(player) * 0.5F;
                    baseDamage += criticalBonus;
                    // The rank is read at the current level game time; a player without the
                    // capability counts as NONE.
                    IConcentrationRank.ConcentrationRanks rank = player.getCapability(ConcentrationRankCapabilityProvider.RANK_POINT).map((rp) -> {
                        return rp.getRank(player.m_20193_().m_46467_());
                    }).orElse(IConcentrationRank.ConcentrationRanks.NONE);
                    // Refine comes from the main-hand stack and is 0 when that stack has no blade
                    // state.
                    int refine = player.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map((rp) -> {
                        return rp.getRefine();
                    }).orElse(0);
                    float rankDamageBonus = rank.level;
                    // The tier checks are separate ifs, so each later one that passes overwrites
                    // the earlier bonus and the last satisfied tier decides. For example, at SS
                    // with refine 300 the bonus is 2.5 × rank.level + 51.
                    if (IConcentrationRank.ConcentrationRanks.A.level <= rank.level) {
                        rankDamageBonus = rank.level * 2.1F;
                    }

                    if (IConcentrationRank.ConcentrationRanks.S.level <= rank.level) {
                        rankDamageBonus = rank.level * 1.7F + refine * 0.12F;
                    }

                    if (IConcentrationRank.ConcentrationRanks.SS.level <= rank.level) {
                        rankDamageBonus = rank.level * 2.5F + refine * 0.17F;
                    }

                    if (IConcentrationRank.ConcentrationRanks.SSS.level <= rank.level) {
                        rankDamageBonus = rank.level * 4.1F + refine * 0.25F;
                    }

                    baseDamage += rankDamageBonus;
                    float enchantmentDamageBonus;
                    if (target instanceof LivingEntity) {
                        enchantmentDamageBonus = EnchantmentHelper.m_44833_(player.m_21205_(), ((LivingEntity)target).m_6336_());
                    } else {
                        // Entities that are not living use a fixed MobType for the enchantment
                        // bonus.
                        enchantmentDamageBonus = EnchantmentHelper.m_44833_(player.m_21205_(), MobType.f_21640_);
                    }

                    baseDamage += enchantmentDamageBonus;
                    // Example: 20 damage with combo ratio 0.5, blade scale 1 and config multiplier
                    // 1.0 gives 10.
                    baseDamage = (float)((double)baseDamage * (comboRatio * AttackManager.getSlashBladeDamageScale(player)) * (Double) SlashBladeConfig.SLASHBLADE_DAMAGE_MULTIPLIER.get());
                    // Zero or negative damage skips everything below, including sounds.
                    if (baseDamage > 0.0F) {
                        float knockback = (float)player.m_21133_(Attributes.f_22282_);
                        knockback += (float)EnchantmentHelper.m_44894_(player);
                        // m_20142_ adds 1 knockback and plays its own sound; the same flag also
                        // rules out a critical hit below.
                        if (player.m_20142_()) {
                            player.m_9236_().m_6263_((Player)null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12314_, player.m_5720_(), 1.0F, 1.0F);
                            ++knockback;
                        }

                        boolean isCritical = player.f_19789_ > 0.0F && !player.m_20096_() && !player.m_6147_() && !player.m_20069_() && !player.m_21023_(MobEffects.f_19610_) && !player.m_20159_() && target instanceof LivingEntity && !player.m_20142_();
                        // The Forge hook is offered a 1.5 modifier when the vanilla conditions
                        // hold. A non-null event marks the hit as critical, and damage is then
                        // multiplied by the event's modifier and a further 1.6, so 10 becomes 10 ×
                        // 1.5 × 1.6 = 24.
                        CriticalHitEvent hitResult = ForgeHooks.getCriticalHit(player, target, isCritical, isCritical ? 1.5F : 1.0F);
                        isCritical = hitResult != null;
                        if (isCritical) {
                            baseDamage *= hitResult.getDamageModifier() * 1.6F;
                        }

                        // Health before the hit is kept for the damage stat and particles below.
                        float preAttackHealth = 0.0F;
                        boolean shouldSetFire = false;
                        int fireAspectLevel = EnchantmentHelper.m_44914_(player);
                        if (target instanceof LivingEntity) {
                            preAttackHealth = ((LivingEntity)target).m_21223_();
                            // A one-unit fire is set before the hit only if the target is not
                            // already m_6060_, and shouldSetFire records that so a failed hit can
                            // undo it.
                            if (fireAspectLevel > 0 && !target.m_6060_()) {
                                shouldSetFire = true;
                                target.m_20254_(1);
                            }
                        }

                        // The target's motion before the hit is saved so it can be restored after
                        // the motion packet below.
                        Vec3 vec3 = target.m_20184_();
                        boolean damageSuccess = target.m_6469_(player.m_269291_().m_269075_(player), baseDamage);
                        if (damageSuccess) {
                            if (knockback > 0.0F) {
                                // Knockback is applied at half strength, in the direction taken
                                // from the player's m_146908_ value.
                                if (target instanceof LivingEntity) {
                                    ((LivingEntity)target).m_147240_((double)(knockback * 0.5F), (double)Mth.m_14031_(player.m_146908_() * 0.017453292F), (double)(-Mth.m_14089_(player.m_146908_() * 0.017453292F)));
                                } else {
                                    target.m_5997_((double)(-Mth.m_14031_(player.m_146908_() * 0.017453292F) * knockback * 0.5F), 0.1D, (double)(Mth.m_14089_(player.m_146908_() * 0.017453292F) * knockback * 0.5F));
                                }

                                // After any knockback, the attacker's own motion is scaled to 0.6
                                // on both horizontal axes.
                                player.m_20256_(player.m_20184_().m_82542_(0.6D, 1.0D, 0.6D));
                                player.m_6858_(false);
                            }

                            // A hit player whose f_19864_ flag is set is sent the new motion
                            // directly; then the flag is cleared and the saved motion restored on
                            // the server copy.
                            if (target instanceof ServerPlayer && target.f_19864_) {
                                ((ServerPlayer)target).f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(target));
                                target.f_19864_ = false;
                                target.m_20256_(vec3);
                            }

                            player.m_9236_().m_6263_((Player)null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12313_, player.m_5720_(), 1.0F, 1.0F);
                            if (isCritical) {
                                player.m_5704_(target);
                            }

                            player.m_21335_(target);
                            if (target instanceof LivingEntity) {
                                EnchantmentHelper.m_44823_((LivingEntity)target, player);
                            }

                            EnchantmentHelper.m_44896_(player, target);
                            ItemStack heldItem = player.m_21205_();
                            Entity entity = target;
                            // Part entities resolve to their parent, so the item wear below is
                            // charged against the whole entity.
                            if (target instanceof PartEntity) {
                                entity = (Entity)((PartEntity) target).getParent();
                            }

                            // Item wear runs only server side, for a non-empty held stack and a
                            // living target. The copy keeps the stack as it was before m_41640_,
                            // so the destroy event still has it if the stack ends up empty.
                            if (!player.m_9236_().m_5776_() && !heldItem.m_41619_() && entity instanceof LivingEntity) {
                                ItemStack copy = heldItem.m_41777_();
                                heldItem.m_41640_((LivingEntity)entity, player);
                                if (heldItem.m_41619_()) {
                                    ForgeEventFactory.onPlayerDestroyItem(player, copy, InteractionHand.MAIN_HAND);
                                    player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
                                }
                            }

                            if (target instanceof LivingEntity) {
                                // The stat is recorded in tenths: 3.46 health lost records 35.
                                float damageDealt = preAttackHealth - ((LivingEntity)target).m_21223_();
                                player.m_36222_(Stats.f_12928_, Math.round(damageDealt * 10.0F));
                                if (fireAspectLevel > 0) {
                                    // Fire aspect then sets fire for 4 per level, replacing the
                                    // one-unit fire set before the hit.
                                    target.m_20254_(fireAspectLevel * 4);
                                }

                                // Particles appear only when more than 2 health was lost, with
                                // half that amount as the count, truncated: 7 lost gives 3.
                                if (player.m_9236_() instanceof ServerLevel && damageDealt > 2.0F) {
                                    int particleCount = (int)((double)damageDealt * 0.5D);
                                    ((ServerLevel)player.m_9236_()).m_8767_(ParticleTypes.f_123798_, target.m_20185_(), target.m_20227_(0.5D), target.m_20189_(), particleCount, 0.1D, 0.0D, 0.1D, 0.2D);
                                }
                            }

                            player.m_36399_(0.1F);
                        } else {
                            // Failure branch: a different sound plays, and m_20095_ is called only
                            // when this attack set the pre-hit fire.
                            player.m_9236_().m_6263_((Player)null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12315_, player.m_5720_(), 1.0F, 1.0F);
                            if (shouldSetFire) {
                                target.m_20095_();
                            }
                        }

                    }
                }
            }
        }
    }
}
