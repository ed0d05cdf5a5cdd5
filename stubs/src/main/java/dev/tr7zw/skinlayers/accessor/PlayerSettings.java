// Stand-in for 3D Skin Layers' PlayerSettings: the skin-layer meshes a player carries (null when absent).
package dev.tr7zw.skinlayers.accessor;

import dev.tr7zw.skinlayers.api.Mesh;

public interface PlayerSettings {
    Mesh getHeadMesh();

    Mesh getTorsoMesh();

    Mesh getLeftArmMesh();

    Mesh getRightArmMesh();

    Mesh getLeftLegMesh();

    Mesh getRightLegMesh();
}
