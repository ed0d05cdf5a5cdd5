// Stand-in for playerAnimator's TransformType.
package dev.kosmx.playerAnim.api;

public enum TransformType {
    POSITION, ROTATION, BEND, SCALE
}
