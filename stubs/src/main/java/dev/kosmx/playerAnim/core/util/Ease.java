// Stand-in for playerAnimator's Ease: easing curves from progress 0..1 to 0..1.
package dev.kosmx.playerAnim.core.util;

import java.util.function.DoubleUnaryOperator;

public enum Ease {
    OUTCUBIC(x -> 1 - Math.pow(1 - x, 3)),
    INOUTSINE(x -> -(Math.cos(Math.PI * x) - 1) / 2);

    private final DoubleUnaryOperator f;

    Ease(DoubleUnaryOperator f) {
        this.f = f;
    }

    public float invoke(float x) {
        return (float) f.applyAsDouble(x);
    }
}
