// Stand-in for Legendary Monsters' main mod class: registers the Cloud Golem's entity type and its attributes.
package net.miauczel.legendary_monsters;

import net.miauczel.legendary_monsters.entity.custom.Cloud_GolemEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers the Cloud Golem's 2 by 4 block entity type on construction, then supplies its
 * attributes on Forge's attribute creation event.
 */
@Mod("legendary_monsters")
public class LegendaryMonsters {
    public static final EntityType<Cloud_GolemEntity> CLOUD_GOLEM =
            EntityType.Builder.<Cloud_GolemEntity>m_20704_(Cloud_GolemEntity::new, MobCategory.MONSTER).m_20699_(2.0F, 4.0F).m_20712_("cloud_golem");

    public LegendaryMonsters() {
        ForgeRegistries.ENTITY_TYPES.register("legendary_monsters:cloud_golem", CLOUD_GOLEM);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
                e -> e.put(CLOUD_GOLEM, Cloud_GolemEntity.createAttributes().m_22265_()));
    }
}
