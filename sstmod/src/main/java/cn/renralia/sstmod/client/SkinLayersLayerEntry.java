/*
 * Holds the data for one skin-layer part: how to get its Mesh from PlayerSettings, the matching
 * player model part and vanilla ModelPart, a per-player enable check, head and body flags, and two
 * float offsets.
 */
package cn.renralia.sstmod.client;

import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.Mesh;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.player.PlayerModelPart;

public record SkinLayersLayerEntry(
        Function<PlayerSettings, Mesh> meshGetter,
        PlayerModelPart modelPart,
        ModelPart vanillaPart,
        Function<AbstractClientPlayer, Boolean> configGetter,
        boolean head,
        boolean body,
        float renderXOffset,
        float yOffset
) {
}
