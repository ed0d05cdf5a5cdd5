// Stand-in for Blue Skies' EntWallEntity: a summoned wooden wall that only axes (and the void) can hurt.
package com.legacy.blue_skies.entities.hostile.boss.summons.ent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.level.Level;

public class EntWallEntity extends LivingEntity {
    private static final SoundEvent HURT_SOUND = SoundEvent.m_262824_(new ResourceLocation("blue_skies", "entity.ent_wall.hurt"));

    public EntWallEntity(EntityType<? extends EntWallEntity> type, Level level) { super(type, level); }

    /** hurt: the void, or a direct hit with an axe; anything else bounces off */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source == m_269291_().m_269341_()) return super.m_6469_(source, amount);
        if (source.m_7640_() instanceof LivingEntity attacker && attacker.m_21205_().m_41720_() instanceof AxeItem) {
            playDamageEffect();
            return super.m_6469_(source, amount);
        }
        return false;
    }

    public void playDamageEffect() {
        m_5496_(HURT_SOUND, 1.0F, 1.0F);
    }
}
