// Stand-in for Blue Skies' main mod class: registers the Ent Wall's entity type (plain living attributes).
package com.legacy.blue_skies;

import com.legacy.blue_skies.entities.hostile.boss.summons.ent.EntWallEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("blue_skies")
public class BlueSkies {
    public static final EntityType<EntWallEntity> ENT_WALL =
            EntityType.Builder.<EntWallEntity>m_20704_(EntWallEntity::new, MobCategory.MISC).m_20699_(3.0F, 3.0F).m_20712_("ent_wall");

    public BlueSkies() {
        ForgeRegistries.ENTITY_TYPES.register("blue_skies:ent_wall", ENT_WALL);
    }
}
