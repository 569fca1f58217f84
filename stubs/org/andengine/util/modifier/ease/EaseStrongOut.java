// Stand-in for the game engine (org.andengine, GLES2 branch): strong ease-out, the quintic curve 1-(1-t)^5.
package org.andengine.util.modifier.ease;

public class EaseStrongOut implements IEaseFunction {
    private static final EaseStrongOut INSTANCE = new EaseStrongOut();

    public static EaseStrongOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        float u = 1 - t;
        return 1 - u * u * u * u * u;
    }
}
