// Stand-in for the game engine (org.andengine, GLES2 branch): exponential ease-out, 1-2^(-10t).
package org.andengine.util.modifier.ease;

public class EaseExponentialOut implements IEaseFunction {
    private static final EaseExponentialOut INSTANCE = new EaseExponentialOut();

    public static EaseExponentialOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return t == 1 ? 1 : 1 - (float) Math.pow(2, -10 * t);
    }
}
