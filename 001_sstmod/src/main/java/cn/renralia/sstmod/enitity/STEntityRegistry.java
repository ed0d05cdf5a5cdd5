package cn.renralia.sstmod.enitity;

import com.google.common.base.CaseFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class STEntityRegistry {

    /**
     * Entities here are added in registerEvent, not through this DeferredRegister; register only
     * attaches it to the mod bus.
     */
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "sstmod");

    public static final ResourceLocation SUMMONEDSWORDLoc = new ResourceLocation("sstmod", classToString(SummonedSwordPlus.class));

    public static ResourceLocation TBSLoc;

    public static EntityType<SummonedSwordPlus> SUMMONEDSWORDPLUS;

    public static final ResourceLocation SUMMONEDSWORDPROLoc = new ResourceLocation("sstmod", classToString(FazhenEntity.class));

    public static EntityType<FazhenEntity>  SUMMONEDSWORDPPROLUS;

    public static EntityType<SumonSwordEntity>  ss;

    public static EntityType<DrivePROEntity>  DrivePLUS;

    public static final ResourceLocation SSLOC = new ResourceLocation ("sstmod", classToString(SumonSwordEntity.class));

    public static final ResourceLocation  DrivePLUSLoc = new ResourceLocation("sstmod", classToString(DrivePROEntity.class));


    /**
     * "FazhenEntity" becomes "fazhen_entity"; replace only removes "entity_" followed by more
     * text, so a trailing "_entity" remains and the id is "sstmod:fazhen_entity".
     */
    public static String classToString(Class<? extends Entity> entityClass) {
        return CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, entityClass.getSimpleName()).replace("entity_", "");
    }
    public static void register(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
    }

    public static void registerEvent(final RegisterEvent event){
        // Each type's static field is set here, so it stays null until the registry event runs;
        // createInstance methods read these fields.
        event.register(ForgeRegistries.Keys.ENTITY_TYPES, (helper) -> {

            // All types share a tracking range of 4 chunks and send position updates every 20
            // ticks.
            STEntityRegistry.DrivePLUS = EntityType.Builder.m_20704_(DrivePROEntity::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .setTrackingRange(4).setUpdateInterval(20).setCustomClientFactory(DrivePROEntity::createInstance)
                    .m_20712_(DrivePLUSLoc.toString());
            helper.register(DrivePLUSLoc,DrivePLUS);


            STEntityRegistry.SUMMONEDSWORDPLUS = EntityType.Builder.m_20704_(SummonedSwordPlus::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .setTrackingRange(4).setUpdateInterval(20).setCustomClientFactory(SummonedSwordPlus::createInstance)
                    .m_20712_(SUMMONEDSWORDLoc.toString());
            helper.register(SUMMONEDSWORDLoc, SUMMONEDSWORDPLUS);

            // FazhenEntity gets a 3x3 hitbox, much larger than the 0.5 of the other types.
            STEntityRegistry.SUMMONEDSWORDPPROLUS = EntityType.Builder.m_20704_(FazhenEntity::new, MobCategory.MISC)
                    .m_20699_(3.0f, 3.0f)
                    .setTrackingRange(4).setUpdateInterval(20).setCustomClientFactory(FazhenEntity::createInstance)
                    .m_20712_(SUMMONEDSWORDPROLoc.toString());
            helper.register(SUMMONEDSWORDPROLoc, SUMMONEDSWORDPPROLUS);

            STEntityRegistry.ss = EntityType.Builder.m_20704_(SumonSwordEntity::new, MobCategory.MISC)
                    .m_20699_(0.9f, 0.9f)
                    .setTrackingRange(4).setUpdateInterval(20).setCustomClientFactory(SumonSwordEntity::createInstance)
                    .m_20712_(SSLOC.toString());
            helper.register(SSLOC, ss);

        });
    }
}
