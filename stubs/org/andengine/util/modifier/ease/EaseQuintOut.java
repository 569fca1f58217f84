// Stand-in for the game engine (org.andengine, GLES2 branch): quintic ease-out, 1-(1-t)^5.
package org.andengine.util.modifier.ease;

public class EaseQuintOut implements IEaseFunction {
    private static final EaseQuintOut INSTANCE = new EaseQuintOut();

    public static EaseQuintOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        float u = 1 - t;
        return 1 - u * u * u * u * u;
    }
}
