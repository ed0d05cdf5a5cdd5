/*
 * Memoises Pehkui's interaction box width and height scales per entity for a single gameTime
 * value. Each getter has a HEAD hook and a RETURN hook. The HEAD hook returns the stored value
 * when it is valid for the current gameTime, cancelling the calculation. The RETURN hook stores
 * the computed value, but it does not run on a cache hit, because that call already cancelled at
 * HEAD. Both getters share one weak, synchronized map, and caching happens only when
 * sstmod$shouldCache passes.
 */
package cn.renralia.sstmod.mixin;

import cn.renralia.sstmod.compat.PehkuiInteractionBoxScaleCache;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import virtuoel.pehkui.util.ScaleUtils;

@Mixin(ScaleUtils.class)
public abstract class PehkuiScaleUtilsMixin {
    /**
     * Weak keys let an entity's entry go once the entity is otherwise unreachable; the
     * synchronized wrapper serialises each single get or put.
     */
    @Unique
    private static final Map<Entity, PehkuiInteractionBoxScaleCache> SSTMOD$INTERACTION_BOX_SCALE_CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    @Inject(method = "getInteractionBoxWidthScale(Lnet/minecraft/world/entity/Entity;F)F", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sstmod$useCachedInteractionBoxWidthScale(Entity entity, float scale, CallbackInfoReturnable<Float> cir) {
        PehkuiInteractionBoxScaleCache cache = sstmod$getCache(entity, scale);
        if (cache != null && cache.widthValid) {
            cir.setReturnValue(cache.widthScale);
        }
    }

    @Inject(method = "getInteractionBoxWidthScale(Lnet/minecraft/world/entity/Entity;F)F", at = @At("RETURN"), remap = false)
    private static void sstmod$storeInteractionBoxWidthScale(Entity entity, float scale, CallbackInfoReturnable<Float> cir) {
        PehkuiInteractionBoxScaleCache cache = sstmod$getOrCreateCache(entity, scale);
        if (cache != null) {
            cache.widthScale = cir.getReturnValueF();
            cache.widthValid = true;
        }
    }

    @Inject(method = "getInteractionBoxHeightScale(Lnet/minecraft/world/entity/Entity;F)F", at = @At("HEAD"), cancellable = true, remap = false)
    private static void sstmod$useCachedInteractionBoxHeightScale(Entity entity, float scale, CallbackInfoReturnable<Float> cir) {
        PehkuiInteractionBoxScaleCache cache = sstmod$getCache(entity, scale);
        if (cache != null && cache.heightValid) {
            cir.setReturnValue(cache.heightScale);
        }
    }

    @Inject(method = "getInteractionBoxHeightScale(Lnet/minecraft/world/entity/Entity;F)F", at = @At("RETURN"), remap = false)
    private static void sstmod$storeInteractionBoxHeightScale(Entity entity, float scale, CallbackInfoReturnable<Float> cir) {
        PehkuiInteractionBoxScaleCache cache = sstmod$getOrCreateCache(entity, scale);
        if (cache != null) {
            cache.heightScale = cir.getReturnValueF();
            cache.heightValid = true;
        }
    }

    @Unique
    private static PehkuiInteractionBoxScaleCache sstmod$getCache(Entity entity, float scale) {
        if (!sstmod$shouldCache(entity, scale)) {
            return null;
        }

        PehkuiInteractionBoxScaleCache cache = SSTMOD$INTERACTION_BOX_SCALE_CACHE.get(entity);
        if (cache == null) {
            return null;
        }

        // An entry from an earlier gameTime counts as a miss, so a value never outlives its tick:
        // stored at 100, asked at 101, it is recalculated.
        return cache.gameTime == entity.m_9236_().m_46467_() ? cache : null;
    }

    @Unique
    private static PehkuiInteractionBoxScaleCache sstmod$getOrCreateCache(Entity entity, float scale) {
        if (!sstmod$shouldCache(entity, scale)) {
            return null;
        }

        long gameTime = entity.m_9236_().m_46467_();
        PehkuiInteractionBoxScaleCache cache = SSTMOD$INTERACTION_BOX_SCALE_CACHE.get(entity);
        // A stale entry is replaced rather than updated, so width and height stored at an earlier
        // time are discarded together.
        if (cache == null || cache.gameTime != gameTime) {
            cache = new PehkuiInteractionBoxScaleCache(gameTime);
            SSTMOD$INTERACTION_BOX_SCALE_CACHE.put(entity, cache);
        }

        return cache;
    }

    @Unique
    private static boolean sstmod$shouldCache(Entity entity, float scale) {
        // Only a scale of exactly 1.0F is cached, because the key holds just the entity and time;
        // any other scale would otherwise read a value computed for 1.0F. An entity whose
        // m_9236_() returns null, or whose m_213877_() is true, is skipped.
        return entity != null && entity.m_9236_() != null && !entity.m_213877_() && scale == 1.0F;
    }
}
