// Stand-in for the game engine (org.andengine, GLES2 branch): exponential ease-in, 2^(10(t-1)).
package org.andengine.util.modifier.ease;

public class EaseExponentialIn implements IEaseFunction {
    private static final EaseExponentialIn INSTANCE = new EaseExponentialIn();

    public static EaseExponentialIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return t == 0 ? 0 : (float) Math.pow(2, 10 * (t - 1));
    }
}
