// Stand-in for Minecraft 1.20.1's DamageSources: ready-made damage sources over a level's damage type registry.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    /**
     * Only these two sources are prebuilt; the game's DamageSources caches many more fixed ones,
     * such as in-fire and drowning.
     */
    private final DamageSource lightningBolt, fellOutOfWorld;

    public DamageSources(RegistryAccess access) {
        this.damageTypes = access.m_175515_(Registries.f_268580_);
        this.lightningBolt = source(DamageTypes.LIGHTNING_BOLT, null, null);
        this.fellOutOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD, null, null);
    }

    private DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(damageTypes.m_246971_(key), direct, causing);
    }

    public DamageSource m_269548_() { return lightningBolt; }
    /** fellOutOfWorld */
    public DamageSource m_269341_() { return fellOutOfWorld; }
    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }
    /** playerAttack */
    public DamageSource m_269075_(Player player) { return source(DamageTypes.f_268433_, player, player); }
    /** indirectMagic */
    public DamageSource m_269104_(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
}
