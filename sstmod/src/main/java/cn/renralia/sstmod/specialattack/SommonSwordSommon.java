/*
 * Spawns a volley of 40 SumonSwordEntity projectiles above the user. Each sword's damage comes
 * from the blade's base attack and refine count through a piecewise curve. The first overload
 * takes the colour from the blade state, falling back to 0xFF3333FF, and the second does the work.
 */
package cn.renralia.sstmod.specialattack;

import cn.renralia.sstmod.enitity.STEntityRegistry;
import cn.renralia.sstmod.enitity.SumonSwordEntity;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SommonSwordSommon {

    public static void doSlash(LivingEntity playerIn,boolean critical, double power, float speed) {
        int colorCode = playerIn.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(given -> given.getColorCode()).orElse(0xFF3333FF);
        doSlash(playerIn,colorCode,critical,power,speed);
    }

    public static void doSlash(LivingEntity playerIn ,int colorCode, boolean critical, double power, float speed) {
        // Does nothing when the level's m_5776_ is true, and nothing when the m_21205_ stack lacks
        // BLADESTATE.
        if(playerIn.m_9236_().m_5776_()) return;

        playerIn.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {

            Level worldIn = playerIn.m_9236_();
            Vec3 v = playerIn.m_20182_();

            int rank = playerIn.getCapability(CapabilityConcentrationRank.RANK_POINT)
                    .map(rankCapability -> rankCapability.getRank(worldIn.m_46467_()).level)
                    .orElse(0);

            final int count = 40;
            float damage = state.getBaseAttackModifier() * 0.75f;//总攻击力*0.75
            // A refine of 0 or less counts as 1.
            float refine = Math.max(state.getRefine(), 1);

            // 阶梯计算
            float base150 = damage * 150 * 0.01f;   // 150刀
            // Each breakpoint is the previous one plus that stage's rate times its width, so the
            // stages join up; a damage of 7.5 gives base150 11.25 and base230 15.45.
            float base230 = base150 + damage * 80 * 0.007f; // 230刀
            float base512 = base230 + damage * 282 * 0.0045f; // 512刀
            float base1024 = base512 + damage * 512 * 0.0015f;   // 1024刀

            float sadamage;

            if (refine <= 150) {
                float base = damage * 50 * 0.015f;
                if (refine <= 50) {
                    sadamage = damage * refine * 0.015f;
                } else {
                    sadamage = damage * refine * 0.01f;
                    // Up to 50 the rate is 1.5%; just above 50, the 1% rate drops below the value
                    // at 50, so the fallback applies. (refine - 50) * fallbackFactor is always
                    // 0.75, so a damage of 7.5 at refine 60 gives 4.5, which is raised to 5.625 +
                    // 0.75 = 6.375.
                    if (sadamage < base) {
                        float fallbackFactor = 0.75f / (refine - 50);
                        sadamage = base + (refine - 50) * fallbackFactor;
                    }
                }
            }
            // 230刀阶段
            else if (refine <= 230) {
                sadamage = base150 + damage * (refine - 150) * 0.007f;
            }
            // 512刀阶段
            else if (refine <= 512) {
                // With a damage of 7.5 at refine 300, this gives 15.45 + 7.5*70*0.0045 = 17.8125
                // before power.
                sadamage = base230 + damage * (refine - 230) * 0.0045f;
            }
            // 1024刀阶段
            else if (refine <= 1024) {
                sadamage = base512 + damage * (refine - 512) * 0.0015f;
            }
            else {
                sadamage = base1024 + damage * (refine - 1024) * 0.0003f;
            }
            sadamage *= power;


            for (int i = 0; i < count; i++) {
                // Each pass calls m_146884_ on the user with v, the value read before the loop.
                playerIn.m_146884_(v);

                SumonSwordEntity ss = new SumonSwordEntity(STEntityRegistry.SUMON_SWORD, worldIn);
                worldIn.m_7967_(ss);
                ss.setSpeed(speed * 2F);
                ss.setIsCritical(critical);
                ss.m_5602_(playerIn);
                ss.setColor(colorCode);
                ss.setRoll(0f);

                ss.setDamage(sadamage);

                ss.m_7998_(playerIn,true);
                ss.setDelay(100 + i);
                // Delays run from 100 to 139; even delays put the sword on the +x side and odd
                // ones on the -x side, at 20 plus a draw above the user.
                boolean isRight = (ss.getDelay() % 2) == 0;
                
                RandomSource random =  worldIn.m_213780_();
                double xOffset =  random.m_188500_() * 2.5 * (isRight ? 1 : -1);
                double yOffset = random.m_188501_() + 20;
                double zOffset = random.m_188501_() * 0.5;
                ss.m_146884_(playerIn.m_20182_().m_82520_(xOffset,yOffset,zOffset) );
                ss.setOffset(new Vec3(xOffset,yOffset,zOffset));
                playerIn.m_5496_(SoundEvents.f_11757_, 0.2f, 1.45f);
            }
        });
    }

    /**
     * Converts degrees to radians and doubles both angles before taking Mth.m_14089_ and
     * Mth.m_14031_; the pitch terms give the y part and scale the x and z parts.
     */
    static Vec3 calculateViewVector(float pXRot, float pYRot) {
        float pitch = pXRot * ((float) Math.PI / 180F);
        float yaw = -pYRot * ((float) Math.PI / 180F);
        float yawCos = Mth.m_14089_(yaw * 2);
        float yawSin = Mth.m_14031_(yaw * 2);
        float pitchCos = Mth.m_14089_(pitch * 2);
        float pitchSin = Mth.m_14031_(pitch * 2);
        return new Vec3(yawSin * pitchCos, -pitchSin, yawCos * pitchCos);
    }
}
