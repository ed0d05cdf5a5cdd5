// Stand-in for Illage & Spillage's main mod class: registers the Absorber's entity type and its attributes.
package com.yellowbrossproductions.illageandspillage;

import com.yellowbrossproductions.illageandspillage.entities.AbsorberEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("illageandspillage")
public class IllageAndSpillage {
    public static final EntityType<AbsorberEntity> ABSORBER =
            EntityType.Builder.<AbsorberEntity>m_20704_(AbsorberEntity::new, MobCategory.MONSTER).m_20699_(1.5F, 2.5F).m_20712_("absorber");

    public IllageAndSpillage() {
        ForgeRegistries.ENTITY_TYPES.register("illageandspillage:absorber", ABSORBER);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
                e -> e.put(ABSORBER, Monster.m_33035_().m_22265_()));
    }
}
