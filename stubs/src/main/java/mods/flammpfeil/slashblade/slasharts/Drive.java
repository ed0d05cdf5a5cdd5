// Stand-in for SlashBlade's Drive: sends a drive (a travelling slash) from the user along their look.
package mods.flammpfeil.slashblade.slasharts;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Drive {
    public static EntityDrive doSlash(LivingEntity playerIn, float roll, int lifetime, Vec3 centerOffset, boolean critical, double damage, float speed) {
        Level level = playerIn.m_9236_();
        if (level.m_5776_()) return null;
        Vec3 pos = AttackManager.frontOf(playerIn, centerOffset), look = playerIn.m_20154_();
        EntityDrive drive = new EntityDrive(SlashBlade.RegistryEvents.Drive, level);
        drive.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        drive.setDamage(damage);
        drive.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 0);
        drive.m_5602_(playerIn);
        drive.setRotationRoll(roll);
        drive.setColor(playerIn.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).map(s -> s.getColorCode()).orElse(0x3333FF));
        drive.setIsCritical(critical);
        drive.setKnockBack(KnockBacks.cancel);
        drive.setLifetime(lifetime);
        playerIn.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(r -> drive.setRank(r.getRankLevel(level.m_46467_())));
        level.m_7967_(drive);
        return drive;
    }
}
