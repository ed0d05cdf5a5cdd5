// Stand-in for Minecraft 1.20.1's DamageTypes: keys of the damage types sstmod and the stand-ins use, and the
// bootstrap that fills a level's damage type registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;

public class DamageTypes {
    public static final ResourceKey<DamageType> f_268515_ = key("magic");
    public static final ResourceKey<DamageType> f_268433_ = key("player_attack");
    public static final ResourceKey<DamageType> f_286979_ = key("generic_kill");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");

    private static ResourceKey<DamageType> key(String id) { return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", id)); }

    /** Host: registers the damage types (vanilla message ids and exhaustion) into a level's registry. */
    public static void bootstrap(Registry<DamageType> registry) {
        registry.register(f_268515_.m_135782_(), new DamageType("magic", 0.0F));
        registry.register(f_268433_.m_135782_(), new DamageType("player", 0.1F));
        registry.register(f_286979_.m_135782_(), new DamageType("genericKill", 0.0F)).tags.add(DamageTypeTags.f_268738_);
        registry.register(MOB_ATTACK.m_135782_(), new DamageType("mob", 0.1F));
        registry.register(INDIRECT_MAGIC.m_135782_(), new DamageType("indirectMagic", 0.0F));
        registry.register(LIGHTNING_BOLT.m_135782_(), new DamageType("lightningBolt", 0.1F));
        registry.register(FELL_OUT_OF_WORLD.m_135782_(), new DamageType("outOfWorld", 0.0F)).tags.add(DamageTypeTags.f_268738_);
    }
}
