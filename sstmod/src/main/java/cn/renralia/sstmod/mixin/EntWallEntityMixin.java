/*
 * Takes over every damage call (m_6469_) on the ent wall at HEAD, and each branch sets the result
 * itself, so the original body never runs. One source, the one from m_269291_().m_269341_(), goes
 * straight to the superclass damage call. Any other source deals damage only when its m_7640_
 * entity is living and holds an AxeItem or the slashblade item; that hit also plays the wall's
 * damage effect first. Every other source returns false, and players are also told their weapon is
 * not valid.
 */
package cn.renralia.sstmod.mixin;

import com.legacy.blue_skies.entities.hostile.boss.summons.ent.EntWallEntity;

import mods.flammpfeil.slashblade.init.SBItems;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntWallEntity.class)
public abstract class EntWallEntityMixin extends LivingEntity {

    protected EntWallEntityMixin(EntityType<? extends LivingEntity> pEntityType, Level pLevel) {
        super(pEntityType, pLevel);
    }

    @Shadow
    public abstract void playDamageEffect();

    @Inject(method = "hurt", at =@At("HEAD"), cancellable = true)
    private void wallBreaker(DamageSource source, float amount, CallbackInfoReturnable<Boolean> cir){
        // The sources are compared by reference, so only that exact instance skips the weapon
        // check and gets no damage effect.
        if (source == m_269291_().m_269341_())
            cir.setReturnValue(super.m_6469_(source, amount));
        else {
            if (source.m_7640_() instanceof LivingEntity livingEntity) {
                ItemStack item = livingEntity.m_21205_();
                if (item.m_41720_() instanceof AxeItem || item.m_41720_() == SBItems.slashblade){
                    playDamageEffect();
                    cir.setReturnValue(super.m_6469_(source, amount));
                    return;
                } else {
                    // Only players are sent the translated refusal message; other living attackers
                    // with the wrong item are refused without one.
                    if(source.m_7640_() instanceof Player player){
                        player.m_5661_(Component.m_237115_("gui.blue_skies.tooltip.invalid_ent_weapon"), true);
                    }
                }
                cir.setReturnValue(false);
            } else {
                // A source whose m_7640_ is not a LivingEntity, including null, never damages the
                // wall.
                cir.setReturnValue(false);
            }
        }
    }
}
