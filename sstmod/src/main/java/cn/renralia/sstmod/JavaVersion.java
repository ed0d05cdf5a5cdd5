package cn.renralia.sstmod;

/**
 * The Java release the game runs on, by its feature number, for the start-up warning.
 */
public final class JavaVersion {
    public static final JavaVersion VERSION_21 = new JavaVersion(21);
    public static final JavaVersion VERSION_22 = new JavaVersion(22);
    public static final JavaVersion VERSION_23 = new JavaVersion(23);

    private final int feature;

    private JavaVersion(int feature) {
        this.feature = feature;
    }

    public static JavaVersion current() {
        // feature() is the major release number, e.g. 17 for 17.0.8.
        return new JavaVersion(Runtime.version().feature());
    }

    // True when this release is the other one or newer.
    public boolean isCompatibleWith(JavaVersion other) {
        // Example: running 22, isCompatibleWith(VERSION_21) is true and
        // isCompatibleWith(VERSION_23) is false.
        return feature >= other.feature;
    }

    @Override
    public String toString() {
        return String.valueOf(feature);
    }
}
