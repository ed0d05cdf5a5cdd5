// Stand-in for Corundum Guardian's main mod class (MCreator): registers the guardian's entity type.
package net.mcreator.corundumguardian;

import net.mcreator.corundumguardian.entity.CorundumGuardianEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers the guardian's 1.4 by 3.2 block entity type when the mod is constructed.
 */
@Mod("corundumguardian")
public class CorundumGuardianMod {
    public static final EntityType<CorundumGuardianEntity> CORUNDUM_GUARDIAN =
            EntityType.Builder.<CorundumGuardianEntity>m_20704_(CorundumGuardianEntity::new, MobCategory.MONSTER).m_20699_(1.4F, 3.2F).m_20712_("corundum_guardian");

    public CorundumGuardianMod() {
        ForgeRegistries.ENTITY_TYPES.register("corundumguardian:corundum_guardian", CORUNDUM_GUARDIAN);
    }
}
