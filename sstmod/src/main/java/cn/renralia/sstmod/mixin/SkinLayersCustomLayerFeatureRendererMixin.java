/*
 * Replaces the body of the layered skin renderer's renderLayers with a loop over a cached copy of
 * its bodyLayers, and can also cancel its render method at the start. On the first renderLayers
 * call, each layer object is read by reflection into a SkinLayersLayerEntry. That entry holds the
 * layer's mesh getter, model part, vanilla part, config getter, head or body flag and precomputed
 * offsets, and later calls reuse the list. The Field handles are static, so they are looked up
 * once and shared by every instance of the target. @Pseudo lets the mixin be skipped when the
 * target class is not present.
 */
package cn.renralia.sstmod.mixin;

import cn.renralia.sstmod.client.SkinLayers3DOptimizer;
import cn.renralia.sstmod.client.SkinLayersLayerEntry;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.tr7zw.skinlayers.SkinLayersModBase;
import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.LayerFeatureTransformerAPI;
import dev.tr7zw.skinlayers.api.Mesh;
import dev.tr7zw.skinlayers.versionless.config.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.tr7zw.skinlayers.renderlayers.CustomLayerFeatureRenderer", remap = false)
public abstract class SkinLayersCustomLayerFeatureRendererMixin {
    /**
     * The target's layer objects; only its size and elements are used, and only to build
     * sstmod$layerCache.
     */
    @Shadow
    @Final
    private List<?> bodyLayers;

    /**
     * Built lazily by sstmod$getLayerCache and never rebuilt, so later changes to bodyLayers, or
     * to what each vanillaGetter returns, are not seen.
     */
    @Unique
    private List<SkinLayersLayerEntry> sstmod$layerCache;

    /**
     * These static handles are set from the class of the first layer read and reused for all later
     * layers and instances, so every layer is expected to be of that class.
     */
    @Unique
    private static Field sstmod$layerMeshGetterField;

    @Unique
    private static Field sstmod$layerMirroredField;

    @Unique
    private static Field sstmod$layerModelPartField;

    @Unique
    private static Field sstmod$layerShapeField;

    @Unique
    private static Field sstmod$layerVanillaGetterField;

    @Unique
    private static Field sstmod$layerConfigGetterField;

    /**
     * Looked up from the class of the first shape seen, then reused for every shape.
     */
    @Unique
    private static Field sstmod$shapeYOffsetField;

    @Inject(
            method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;ILnet/minecraft/client/player/AbstractClientPlayer;FFFFFF)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void sstmod$skipShadowPass(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole original render method for any player the optimizer
        // selects.
        if (SkinLayers3DOptimizer.shouldSkipWholeLayer(player)) {
            ci.cancel();
        }
    }

    @Inject(
            method = "renderLayers(Lnet/minecraft/client/player/AbstractClientPlayer;Ldev/tr7zw/skinlayers/accessor/PlayerSettings;Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;II)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private void sstmod$optimizeRenderLayers(AbstractClientPlayer player, PlayerSettings settings, PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int overlay, CallbackInfo ci) {
        List<SkinLayersLayerEntry> layerCache = sstmod$getLayerCache();
        // Config values are read once per call, so a change made during a call applies from the
        // next call.
        Config config = SkinLayersModBase.config;
        float baseVoxelSize = config.baseVoxelSize;
        float bodyVoxelWidth = config.bodyVoxelWidthSize;
        float headVoxelSize = config.headVoxelSize;
        LayerFeatureTransformerAPI.LayerTransformer transformer = LayerFeatureTransformerAPI.getTransformer();

        for (SkinLayersLayerEntry entry : layerCache) {
            Mesh mesh = entry.meshGetter().apply(settings);
            // A layer is skipped when the settings give it no mesh or when the player check on its
            // model part fails.
            if (mesh == null || !player.m_36170_(entry.modelPart())) {
                continue;
            }
            ModelPart vanillaPart = entry.vanillaPart();
            // The vanilla part's flag and the per-player config getter must both be true for the
            // layer to be drawn.
            if (!vanillaPart.f_104207_ || !entry.configGetter().apply(player)) {
                continue;
            }

            poseStack.m_85836_();
            // Order matters: the API transformer is applied first, then the vanilla part's own
            // transform, then the scaling below.
            transformer.transform(player, poseStack, vanillaPart);
            vanillaPart.m_104299_(poseStack);

            // Head layers get a uniform headVoxelSize factor between the -0.25 and +0.25 offsets,
            // then a further -0.04 on y, and they keep the mesh at the origin.
            if (entry.head()) {
                poseStack.m_85837_(0.0D, -0.25D, 0.0D);
                poseStack.m_85841_(headVoxelSize, headVoxelSize, headVoxelSize);
                poseStack.m_85837_(0.0D, 0.25D, 0.0D);
                poseStack.m_85837_(0.0D, -0.04D, 0.0D);
                mesh.setPosition(0.0F, 0.0F, 0.0F);
            } else {
                // Example: a BODY entry with bodyVoxelWidth 1.2 and baseVoxelSize 1.1 gets factors
                // (1.2, 1.035, 1.1), while any other non-head entry uses 1.1 on x as well.
                float xScale = entry.body() ? bodyVoxelWidth : baseVoxelSize;
                poseStack.m_85841_(xScale, 1.035F, baseVoxelSize);
                // The x offset was precomputed in the entry and is already negated for mirrored
                // arms.
                mesh.setPosition(entry.renderXOffset(), entry.yOffset(), 0.0F);
            }

            mesh.render(vanillaPart, poseStack, vertexConsumer, packedLight, overlay, -1);
            poseStack.m_85849_();
        }

        // Cancelling after the loop means the original renderLayers body never runs, so this loop
        // is the only layer rendering; an exception from the cache build escapes before this
        // point.
        ci.cancel();
    }

    @Unique
    private List<SkinLayersLayerEntry> sstmod$getLayerCache() {
        // Once built, the same list is returned; if the build throws, the field stays null and the
        // next call tries again.
        if (sstmod$layerCache != null) {
            return sstmod$layerCache;
        }
        // One entry per layer in bodyLayers order, so draw order matches the original list.
        List<SkinLayersLayerEntry> cache = new ArrayList<>(bodyLayers.size());
        for (Object layer : bodyLayers) {
            cache.add(sstmod$readLayerEntry(layer));
        }
        sstmod$layerCache = cache;
        return cache;
    }

    @Unique
    private SkinLayersLayerEntry sstmod$readLayerEntry(Object layer) {
        try {
            Class<?> layerClass = layer.getClass();
            // The mesh getter handle guards all six: when it is null, all six are looked up
            // together from this layer's class.
            if (sstmod$layerMeshGetterField == null) {
                sstmod$layerMeshGetterField = sstmod$findField(layerClass, "meshGetter");
                sstmod$layerMirroredField = sstmod$findField(layerClass, "mirrored");
                sstmod$layerModelPartField = sstmod$findField(layerClass, "modelPart");
                sstmod$layerShapeField = sstmod$findField(layerClass, "shape");
                sstmod$layerVanillaGetterField = sstmod$findField(layerClass, "vanillaGetter");
                sstmod$layerConfigGetterField = sstmod$findField(layerClass, "configGetter");
            }

            @SuppressWarnings("unchecked")
            Function<PlayerSettings, Mesh> meshGetter = (Function<PlayerSettings, Mesh>) sstmod$layerMeshGetterField.get(layer);
            boolean mirrored = sstmod$layerMirroredField.getBoolean(layer);
            PlayerModelPart modelPart = (PlayerModelPart) sstmod$layerModelPartField.get(layer);
            Object shape = sstmod$layerShapeField.get(layer);
            @SuppressWarnings("unchecked")
            Supplier<ModelPart> vanillaGetter = (Supplier<ModelPart>) sstmod$layerVanillaGetterField.get(layer);
            // The vanilla part is fetched once here and stored in the entry, so later renders use
            // this ModelPart instance and do not call the supplier again.
            ModelPart vanillaPart = vanillaGetter.get();
            @SuppressWarnings("unchecked")
            Function<AbstractClientPlayer, Boolean> configGetter = (Function<AbstractClientPlayer, Boolean>) sstmod$layerConfigGetterField.get(layer);

            Class<?> shapeClass = shape.getClass();
            if (sstmod$shapeYOffsetField == null) {
                sstmod$shapeYOffsetField = sstmod$findField(shapeClass, "yOffsetMagicValue");
            }
            // The shape is cast to an enum, and its constant name picks the head and body flags
            // and the x offset.
            String shapeName = ((Enum<?>) shape).name();

            float xOffset = 0.0F;
            // Example: a mirrored ARMS_SLIM layer gets xOffset 0.499, which is stored as -0.499;
            // shapes other than the two arm names get 0.
            if ("ARMS".equals(shapeName)) {
                xOffset = 0.998F;
            } else if ("ARMS_SLIM".equals(shapeName)) {
                xOffset = 0.499F;
            }
            float yOffset = sstmod$shapeYOffsetField.getFloat(shape);

            return new SkinLayersLayerEntry(
                    meshGetter,
                    modelPart,
                    vanillaPart,
                    configGetter,
                    "HEAD".equals(shapeName),
                    "BODY".equals(shapeName),
                    mirrored ? -xOffset : xOffset,
                    yOffset
            );
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to initialize skinlayers layer cache", exception);
        }
    }

    @Unique
    private static Field sstmod$findField(Class<?> owner, String name) throws NoSuchFieldException {
        // getDeclaredField looks only at owner itself and not at its superclasses, so each name
        // must be declared directly on the layer or shape class.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
