// Stand-in for Minecraft 1.20.1's AbstractClientPlayer: a player as the client sees it (skin, shown skin parts, and the
// 3D Skin Layers meshes that mod's mixin adds to it, built from the skin at once here).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import dev.tr7zw.skinlayers.accessor.PlayerSettings;
import dev.tr7zw.skinlayers.api.Mesh;
import dev.tr7zw.skinlayers.render.CustomizableModelPart;
import java.util.EnumSet;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;

public abstract class AbstractClientPlayer extends Player implements PlayerSettings {
    private final Mesh headMesh = new CustomizableModelPart(), torsoMesh = new CustomizableModelPart(), leftArmMesh = new CustomizableModelPart(),
            rightArmMesh = new CustomizableModelPart(), leftLegMesh = new CustomizableModelPart(), rightLegMesh = new CustomizableModelPart();
    public final Set<PlayerModelPart> shownModelParts = EnumSet.allOf(PlayerModelPart.class); // from the client's skin options

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0, profile);
    }

    public boolean m_36170_(PlayerModelPart part) { // isModelPartShown
        return shownModelParts.contains(part);
    }

    public ResourceLocation m_108560_() { // getSkinTextureLocation: the default skin for the UUID (no skin server here)
        // Only Steve or Alex, by the UUID hash's low bit; the real method first uses the player's
        // downloaded skin.
        return new ResourceLocation("minecraft", (m_20148_().hashCode() & 1) == 1 ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }

    public Mesh getHeadMesh() { return headMesh; }
    public Mesh getTorsoMesh() { return torsoMesh; }
    public Mesh getLeftArmMesh() { return leftArmMesh; }
    public Mesh getRightArmMesh() { return rightArmMesh; }
    public Mesh getLeftLegMesh() { return leftLegMesh; }
    public Mesh getRightLegMesh() { return rightLegMesh; }
}
