// Stand-in for nyatla MMD's MmdMatrix: a 4x4 matrix, identity until set.
package jp.nyatla.nymmd.types;

public class MmdMatrix {
    public final float[] m = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    public void getValue(float[] out) {
        System.arraycopy(m, 0, out, 0, 16);
    }
}
