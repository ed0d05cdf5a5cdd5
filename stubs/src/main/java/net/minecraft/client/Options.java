// Stand-in for Minecraft 1.20.1's client Options: render distance and camera type.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> m_231984_() { // renderDistance
        return renderDistance;
    }

    public CameraType m_92176_() { // getCameraType
        return cameraType;
    }

    public void m_92157_(CameraType type) { // setCameraType
        cameraType = type;
    }
}
