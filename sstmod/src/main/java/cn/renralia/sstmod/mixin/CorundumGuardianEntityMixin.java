/*
 * Multiplies every 2.7F float constant in CorundumGuardianEntity.hurt by 25, so each use sees
 * 67.5F; with no ordinal given, all matches change.
 */
package cn.renralia.sstmod.mixin;

import net.mcreator.corundumguardian.entity.CorundumGuardianEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(CorundumGuardianEntity.class)
public class CorundumGuardianEntityMixin {
    @ModifyConstant(
            method = "hurt",
            constant = @Constant(floatValue = 2.7F)
    )
    private float sstmod$loosenDamageCompression(float original) {
        return original * 25.0F;
    }
}
