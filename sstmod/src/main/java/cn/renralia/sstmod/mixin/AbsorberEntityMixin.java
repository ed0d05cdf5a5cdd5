/*
 * Replaces the damage method of AbsorberEntity so each incoming amount is scaled before the
 * inherited handling runs: by a random fraction when the source's m_7640_ entity is a Player, by a
 * fixed 5% otherwise.
 */
package cn.renralia.sstmod.mixin;

import com.yellowbrossproductions.illageandspillage.entities.AbsorberEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;

@Mixin(AbsorberEntity.class)
public abstract class AbsorberEntityMixin extends LivingEntity {

    protected AbsorberEntityMixin(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    // Damage dealt directly by a player is scaled to a random 35-75%, anything else to 5%.
    @Override
    @Overwrite
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_7640_() instanceof Player) {
            // With a draw of 0.5 the rate is 0.75 - 0.2 = 0.55, so 10 damage becomes 5.5.
            float rate = 0.75F - 0.4F * this.f_19796_.m_188501_();
            return super.m_6469_(source, amount * rate);
        }
        return super.m_6469_(source, amount* .05F);
    }

}
