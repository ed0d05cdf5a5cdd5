// Stand-in for 3D Skin Layers' Config: voxel sizes and per-layer toggles.
package dev.tr7zw.skinlayers.versionless.config;

public class Config {
    public boolean enableHat = true, enableJacket = true, enableLeftSleeve = true, enableRightSleeve = true, enableLeftPants = true,
            enableRightPants = true;
    public float baseVoxelSize = 1.15F, bodyVoxelWidthSize = 1.05F, headVoxelSize = 1.18F;
}
