// Stand-in for Touhou Little Maid's main mod class: registers the maid's entity type (sstmod names it by id only).
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("touhou_little_maid")
public class TouhouLittleMaid {
    public static final EntityType<EntityMaid> MAID =
            EntityType.Builder.<EntityMaid>m_20704_(EntityMaid::new, MobCategory.CREATURE).m_20699_(0.6F, 1.5F).m_20712_("maid");

    public TouhouLittleMaid() {
        ForgeRegistries.ENTITY_TYPES.register("touhou_little_maid:maid", MAID);
    }
}
