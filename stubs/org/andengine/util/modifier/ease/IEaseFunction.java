// Stand-in for the game engine (org.andengine, GLES2 branch): maps the time passed of a duration
// to the share of the change done (0 at the start, 1 at the end).
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
    float getPercentage(float pSecondsElapsed, float pDuration);
}
