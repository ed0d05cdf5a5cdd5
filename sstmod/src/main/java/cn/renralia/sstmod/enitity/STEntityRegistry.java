/*
 * Builds and registers five entity types under the sstmod namespace and supplies attributes for
 * the mirage type. registerEvent builds every type inside the entity-type registration event and
 * stores each one in a public static field, so these fields stay null until that event has run.
 * onAttributeCreate reads IMMORTAL_KINGS_MIRAGE and therefore depends on that order. Registry
 * names come from classToString, except for the mirage, which uses a fixed string.
 */
package cn.renralia.sstmod.enitity;

import com.google.common.base.CaseFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class STEntityRegistry {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "sstmod" );

    public static final ResourceLocation SUMMONEDSWORDLoc = new ResourceLocation("sstmod", classToString(SummonedSwordPlus.class));
    public static EntityType<SummonedSwordPlus> SUMMONEDSWORDPLUS;

    public static ResourceLocation TBSLoc;

    public static EntityType<DrivePROEntity> DRIVE_PRO;
    public static final ResourceLocation DRIVE_PRO_LOC = new ResourceLocation("sstmod", classToString(DrivePROEntity.class));

    public static final ResourceLocation FAZHEN_LOC = new ResourceLocation("sstmod", classToString(FazhenEntity.class));
    public static final ResourceLocation IMMORTAL_KINGS_MIRAGE_LOC = new ResourceLocation("sstmod", "immortal_kings_mirage");
    public static EntityType<FazhenEntity> FAZHEN;
    public static EntityType<SumonSwordEntity> SUMON_SWORD;
    public static EntityType<ImmortalKingsMirageEntity> IMMORTAL_KINGS_MIRAGE;
    public static final ResourceLocation SUMON_SWORD_LOC = new ResourceLocation("sstmod", classToString(SumonSwordEntity.class));
    /**
     * Convert class name to a string used for registries (i.e.
     * "SummonedSwordPlus" to "summoned_sword_plus", "EntityDriveProud" to "drive_proud")
     */
    public static String classToString(Class<? extends Entity> c) {
        // Guava splits the name at each capital and lower-cases the parts. Every "entity_" is then
        // removed, which does not match a trailing "_entity": FazhenEntity becomes
        // "fazhen_entity".
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, c.getSimpleName())
                .replace("entity_", "");
    }

    public static void register(IEventBus bus){
        // Attaches the deferred register to the given bus. This class adds no entries to it, and
        // the types reach the registry through registerEvent.
        ENTITIES.register(bus);
    }

    public static void registerEvent(RegisterEvent event){

        event.register(ForgeRegistries.Keys.ENTITY_TYPES, helper -> {
            // DRIVE_PRO, SUMMONEDSWORDPLUS, FAZHEN and SUMON_SWORD share MobCategory.MISC,
            // tracking range 4 and update interval 20. Each gets a custom client factory, so the
            // client builds its instance through createInstance from the spawn packet. They differ
            // only in the sizes 0.5, 3.0 or 0.9.
            DRIVE_PRO = EntityType.Builder.m_20704_(DrivePROEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).setTrackingRange(4).setUpdateInterval(20)
                    .setCustomClientFactory(DrivePROEntity::createInstance)
                    .m_20712_(DRIVE_PRO_LOC.toString());
            // Each type is registered under the same location string its builder was given, so its
            // id and registry key match.
            helper.register(DRIVE_PRO_LOC, DRIVE_PRO);
            SUMMONEDSWORDPLUS = EntityType.Builder.m_20704_(SummonedSwordPlus::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f).setTrackingRange(4).setUpdateInterval(20)
                    .setCustomClientFactory(SummonedSwordPlus::createInstance)
                    .m_20712_(SUMMONEDSWORDLoc.toString());
            helper.register(SUMMONEDSWORDLoc,SUMMONEDSWORDPLUS);
            FAZHEN = EntityType.Builder.m_20704_(FazhenEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 3.0f).setTrackingRange(4).setUpdateInterval(20)
                    .setCustomClientFactory(FazhenEntity::createInstance)
                    .m_20712_(FAZHEN_LOC.toString());
            helper.register(FAZHEN_LOC,FAZHEN);
            SUMON_SWORD = EntityType.Builder.m_20704_(SumonSwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 0.9f).setTrackingRange(4).setUpdateInterval(20)
                    .setCustomClientFactory(SumonSwordEntity::createInstance)
                    .m_20712_(SUMON_SWORD_LOC.toString());
            helper.register(SUMON_SWORD_LOC,SUMON_SWORD);
            // The mirage is a MONSTER with a 0.6 by 1.95 size, tracking range 10 and update
            // interval 1, and unlike the types above it has no custom client factory.
            IMMORTAL_KINGS_MIRAGE = EntityType.Builder.<ImmortalKingsMirageEntity>m_20704_(ImmortalKingsMirageEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6f, 1.95f).setTrackingRange(10).setUpdateInterval(1)
                    .m_20712_(IMMORTAL_KINGS_MIRAGE_LOC.toString());
            helper.register(IMMORTAL_KINGS_MIRAGE_LOC, IMMORTAL_KINGS_MIRAGE);
        });


    }

    public static void onAttributeCreate(EntityAttributeCreationEvent event) {
        // This must run after registerEvent, or a null type would be used as the key. The builder
        // from createAttributes is finished with m_22265_.
        event.put(IMMORTAL_KINGS_MIRAGE, ImmortalKingsMirageEntity.createAttributes().m_22265_());
    }
}
