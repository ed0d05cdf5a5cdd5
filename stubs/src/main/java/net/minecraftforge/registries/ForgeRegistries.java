// Stand-in for Forge 47's ForgeRegistries: the vanilla registries the mod and the stand-ins use.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    // in vanilla's registry order, which is the order RegisterEvent goes through them
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.create(Keys.SOUND_EVENTS, null);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = ForgeRegistry.create(Keys.MOB_EFFECTS, null);
    public static final IForgeRegistry<Block> BLOCKS = ForgeRegistry.create(Keys.BLOCKS, "minecraft:air");
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = ForgeRegistry.create(Keys.ENCHANTMENTS, null);
    /**
     * No default here, so an unknown id gives null, unlike Forge, whose entity type registry falls
     * back to the pig.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.create(Keys.ENTITY_TYPES, null);
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistry.create(Keys.ITEMS, "minecraft:air");

    public static final class Keys {
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = key("mob_effect");
        public static final ResourceKey<Registry<Block>> BLOCKS = Registries.f_256747_;
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = key("enchantment");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = Registries.f_256939_;
        public static final ResourceKey<Registry<Item>> ITEMS = Registries.f_256913_;

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
        }
    }
}
