// Stand-in for SlashBlade's main mod class: its id, entity types, named-blade registry and the game-bus handlers it registers.
package mods.flammpfeil.slashblade;

import java.util.Objects;
import mods.flammpfeil.slashblade.ability.SummonedSwordArts;
import mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntityHeavyRainSwords;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.bladestand.BlandStandEventHandler;
import mods.flammpfeil.slashblade.init.SBItems;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod(SlashBlade.MODID)
public class SlashBlade {
    public static final String MODID = "slashblade";
    public static final Log LOGGER = new Log();

    /** Loading SlashBlade: its items and registries are filled, its game-bus handlers registered. */
    public SlashBlade() {
        // touching a field loads each class, which registers its entries
        Objects.hash(SBItems.slashblade, ComboStateRegistry.NONE, SlashArtsRegistry.NONE, RegistryEvents.SlashEffect);
        MinecraftForge.EVENT_BUS.register(SlashBlade.class);
        MinecraftForge.EVENT_BUS.register(BlandStandEventHandler.class);
        SummonedSwordArts.getInstance().register();
    }

    public static ResourceLocation prefix(String path) {
        return new ResourceLocation(MODID, path);
    }

    /**
     * The level is ignored in this stub, which always returns one static registry; in SlashBlade
     * the blade definitions are read from the level's registry access.
     */
    public static Registry<SlashBladeDefinition> getSlashBladeDefinitionRegistry(Level level) {
        return SlashBladeDefinition.REGISTRY;
    }

    /** Every living entity gets a concentration rank. */
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof LivingEntity)
            event.addCapability(prefix("concentration"), new ConcentrationRankCapabilityProvider());
    }

    /** SlashBlade's entity types, registered under their ids when this class loads. */
    public static class RegistryEvents {
        public static final EntityType<EntitySlashEffect> SlashEffect = reg("slash_effect",
                EntityType.Builder.<EntitySlashEffect>m_20704_(EntitySlashEffect::new, MobCategory.MISC).m_20699_(3.0F, 3.0F));
        public static final EntityType<EntityDrive> Drive = reg("drive",
                EntityType.Builder.<EntityDrive>m_20704_(EntityDrive::new, MobCategory.MISC).m_20699_(3.0F, 3.0F));
        public static final EntityType<EntityAbstractSummonedSword> SummonedSword = reg("summoned_sword",
                EntityType.Builder.<EntityAbstractSummonedSword>m_20704_(EntityAbstractSummonedSword::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));
        public static final EntityType<EntityHeavyRainSwords> HeavyRainSwords = reg("heavy_rain_swords",
                EntityType.Builder.<EntityHeavyRainSwords>m_20704_(EntityHeavyRainSwords::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));

        private static <T extends Entity> EntityType<T> reg(String id, EntityType.Builder<T> builder) {
            EntityType<T> type = builder.m_20712_(prefix(id).toString());
            ForgeRegistries.ENTITY_TYPES.register(prefix(id), type);
            return type;
        }
    }

    /** SlashBlade's log (log4j's Logger in the real mod): warnings go to standard error. */
    public static class Log {
        public void warn(Object message) { System.err.println("[SlashBlade] " + message); }
    }
}
