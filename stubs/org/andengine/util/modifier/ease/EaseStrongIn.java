// Stand-in for the game engine (org.andengine, GLES2 branch): strong ease-in, the quintic curve t^5.
package org.andengine.util.modifier.ease;

public class EaseStrongIn implements IEaseFunction {
    private static final EaseStrongIn INSTANCE = new EaseStrongIn();

    public static EaseStrongIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return t * t * t * t * t;
    }
}
