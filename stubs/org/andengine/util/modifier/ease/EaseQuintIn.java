// Stand-in for the game engine (org.andengine, GLES2 branch): quintic ease-in, t^5.
package org.andengine.util.modifier.ease;

public class EaseQuintIn implements IEaseFunction {
    private static final EaseQuintIn INSTANCE = new EaseQuintIn();

    public static EaseQuintIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return t * t * t * t * t;
    }
}
