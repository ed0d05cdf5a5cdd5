// Stand-in for SlashBlade's AttackManager: slashes, area attacks and the damage scale of blade attacks.
package mods.flammpfeil.slashblade.util;

import java.util.List;
import java.util.function.Consumer;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.SlashBladeConfig;
import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class AttackManager {
    public static EntitySlashEffect doSlash(LivingEntity playerIn, float roll, Vec3 centerOffset, boolean mute, boolean critical, double comboRatio) {
        return doSlash(playerIn, roll, centerOffset, mute, critical, comboRatio, KnockBacks.cancel);
    }

    /** Posts DoSlashEvent, then spawns a slash effect in front of the user that attacks what it touches. */
    public static EntitySlashEffect doSlash(LivingEntity playerIn, float roll, Vec3 centerOffset, boolean mute, boolean critical, double comboRatio, KnockBacks knockback) {
        Level level = playerIn.m_9236_();
        if (level.m_5776_()) return null;
        ItemStack blade = playerIn.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state == null) return null;
        SlashBladeEvent.DoSlashEvent event = new SlashBladeEvent.DoSlashEvent(blade, state, playerIn, roll, critical, comboRatio, knockback);
        event.setColor(state.getColorCode());
        if (MinecraftForge.EVENT_BUS.post(event)) return null;

        EntitySlashEffect jc = new EntitySlashEffect(SlashBlade.RegistryEvents.SlashEffect, level);
        Vec3 pos = frontOf(playerIn, centerOffset);
        jc.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        jc.m_5602_(playerIn);
        jc.setRotationRoll(event.getRoll());
        jc.m_146922_(playerIn.m_146908_());
        jc.m_146926_(0);
        jc.setColor(event.getColor());
        jc.setMute(mute);
        jc.setIsCritical(event.isCritical());
        jc.setDamage(event.getDamage());
        jc.setKnockBack(event.getKnockback());
        playerIn.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(r -> jc.setRank(r.getRankLevel(level.m_46467_())));
        level.m_7967_(jc);
        return jc;
    }

    /** Where SlashBlade places a slash: three quarters of the eye height, a little ahead, moved by the offset. */
    public static Vec3 frontOf(LivingEntity e, Vec3 centerOffset) {
        Vec3 pos = e.m_20182_().m_82520_(0, e.m_20192_() * 0.75, 0).m_82549_(e.m_20154_().m_82490_(0.3));
        return pos.m_82549_(VectorHelper.getVectorForRotation(-90.0F, e.m_146908_()).m_82490_(centerOffset.f_82480_))
                .m_82549_(VectorHelper.getVectorForRotation(0.0F, e.m_146908_() + 90).m_82490_(centerOffset.f_82479_))
                .m_82549_(e.m_20154_().m_82490_(centerOffset.f_82481_));
    }

    /** Void Slash: a slash that bursts when its life ends, hitting again what it touched. */
    public static void doVoidSlashAttack(LivingEntity entity) {
        EntitySlashEffect jc = doSlash(entity, 180.0F, Vec3.f_82478_, false, false, 1.0);
        if (jc != null) jc.setLifetime(36);
    }

    /** 1 for a sound blade (or none), halved for a broken one. */
    public static float getSlashBladeDamageScale(LivingEntity attacker) {
        return attacker.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(s -> s.isBroken() ? 0.5F : 1.0F).orElse(1.0F);
    }

    public static void doAttackWith(DamageSource src, float amount, Entity target, boolean forceHit, boolean resetHit) {
        if (target instanceof EntitySlashEffect || !target.m_6084_()) return;
        if (forceHit) target.f_19802_ = 0;
        target.m_6469_(src, amount);
        if (resetHit) target.f_19802_ = 0;
    }

    /** Attacks every attackable living entity in the box (other than the attacker and those excluded); returns those hit. */
    public static List<LivingEntity> areaAttack(LivingEntity attacker, Consumer<LivingEntity> beforeHit, float comboRatio, boolean forceHit, boolean resetHit, AABB box, List<Entity> exclude) {
        List<LivingEntity> hits = TargetSelector.getTargettableEntitiesWithinAABB(attacker.m_9236_(), attacker, box);
        hits.removeAll(exclude);
        for (LivingEntity target : hits) {
            beforeHit.accept(target);
            doMeleeAttack(attacker, target, comboRatio, forceHit, resetHit);
        }
        return hits;
    }

    /** One blade hit: a player's goes through PlayerAttackHelper, others hurt with their attack damage; then the blade's hit. */
    public static void doMeleeAttack(LivingEntity attacker, LivingEntity target, float comboRatio, boolean forceHit, boolean resetHit) {
        if (comboRatio <= 0) return;
        if (forceHit) target.f_19802_ = 0;
        if (attacker instanceof Player player) {
            PlayerAttackHelper.attack(player, target, comboRatio);
        } else {
            double attack = attacker.m_21051_(Attributes.f_22281_) != null ? attacker.m_21133_(Attributes.f_22281_) : 1.0;
            float amount = (float) (attack * comboRatio * getSlashBladeDamageScale(attacker) * SlashBladeConfig.SLASHBLADE_DAMAGE_MULTIPLIER.get());
            target.m_6469_(attacker.m_269291_().m_269333_(attacker), amount);
            ItemStack stack = attacker.m_21205_();
            if (stack.m_41720_() instanceof ItemSlashBlade blade) blade.m_7579_(stack, target, attacker);
        }
        if (resetHit) target.f_19802_ = 0;
    }
}
