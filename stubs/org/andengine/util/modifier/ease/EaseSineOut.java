// Stand-in for the game engine (org.andengine, GLES2 branch): sine ease-out, sin(t*pi/2).
package org.andengine.util.modifier.ease;

public class EaseSineOut implements IEaseFunction {
    private static final EaseSineOut INSTANCE = new EaseSineOut();

    public static EaseSineOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return (float) Math.sin(t * Math.PI / 2);
    }
}
