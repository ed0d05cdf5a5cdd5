// Stand-in for 3D Skin Layers' SkinLayersModBase: holds the config.
package dev.tr7zw.skinlayers;

import dev.tr7zw.skinlayers.versionless.config.Config;

public abstract class SkinLayersModBase {
    public static Config config = new Config();
}
