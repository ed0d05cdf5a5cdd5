package cn.renralia.sstmod.mixin;

import net.miauczel.legendary_monsters.entity.custom.Cloud_GolemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(Cloud_GolemEntity.class)
public class CloudGolemEntityMixin {

    /**
     * Replaces the heal call with a no-op, so the golem never regains health while it has no
     * target.
     */
    @Redirect(
            method = "regainHealthWithoutTarget",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/miauczel/legendary_monsters/entity/custom/Cloud_GolemEntity;heal(F)V"
            )
    )
    public void heal(Cloud_GolemEntity entity, float val) {

    }

    /**
     * Only the first read of the invulnerability time inside hurt sees 0; later reads still get
     * the real field.
     */
    @Redirect(
            method = "hurt",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/miauczel/legendary_monsters/entity/custom/Cloud_GolemEntity;GolemInvulnerabilityTime:I",
                    ordinal = 0
            )
    )
    private int redirectGolemInvulnerabilityTime(Cloud_GolemEntity instance) {
        return 0;
    }

}
