// Stand-in for nyatla MMD's MmdMotionPlayerGL2: plays a motion on a model; one skinning matrix per bone.
package jp.nyatla.nymmd;

import jp.nyatla.nymmd.types.MmdMatrix;

public class MmdMotionPlayerGL2 {
    public MmdMatrix[] _skinning_mat = new MmdMatrix[0];
    private MmdPmdModelMc pmd;

    public void setPmd(MmdPmdModelMc pmd) throws MmdException {
        this.pmd = pmd;
        _skinning_mat = new MmdMatrix[pmd.bones.size()];
        for (int i = 0; i < _skinning_mat.length; i++) _skinning_mat[i] = new MmdMatrix();
    }

    public void setVmd(MmdVmdMotionMc vmd) throws MmdException {
        // no bone tracks to bind without parsed motion data
    }

    /**
     * Matrices stay identity here; the library poses bones.
     */
    public void updateMotion(float frame) throws MmdException {
        // no bones to move
    }

    public int getBoneIndexByName(String name) {
        return pmd == null ? -1 : pmd.bones.indexOf(name);
    }
}
