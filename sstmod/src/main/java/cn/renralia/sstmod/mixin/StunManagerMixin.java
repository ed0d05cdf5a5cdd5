/*
 * Keeps SlashBlade's stun off a fixed set of entity types: before setStun runs, the target's
 * registry id is looked up and the call is cancelled when the id is in the set.
 */
package cn.renralia.sstmod.mixin;

import java.util.Set;

import mods.flammpfeil.slashblade.ability.StunManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StunManager.class)
public abstract class StunManagerMixin {
    
    /**
     * Entries are full namespace:path ids compared as exact strings, so each must match the
     * registered name character for character; Set.of throws when the class loads if an entry is
     * repeated.
     */
    @Unique
    private static final Set<String> sstmod$Boss = Set.of(
            //魂痕
            "callfromthedepth_:deepdarkestspawn",
            "callfromthedepth_:deepdarkestspwansecondphase",
            //Legendary Monsters
            "legendary_monsters:posessed_paladin",
            "legendary_monsters:endersent",
            "legendary_monsters:withered_abomination",
            "legendary_monsters:lava_eater",
            "legendary_monsters:frostbitten_golem",
            "legendary_monsters:cloud_golem",
            "legendary_monsters:overgrown_colossus",
            "legendary_monsters:ancient_guardian"
    );
    
    // bosses listed above are never stunned
    @Inject(method = "setStun(Lnet/minecraft/world/entity/LivingEntity;J)V",at = @At("HEAD"),cancellable = true,remap = false)
    private static void disableStun(LivingEntity target, long duration,CallbackInfo ci) {
        // id.toString() gives the same namespace:path form as the set entries, so the two can be
        // compared directly.
        ResourceLocation id = EntityType.m_20613_(target.m_6095_());
        if (sstmod$Boss.contains(id.toString())) {
            ci.cancel();
        }
    }
}
