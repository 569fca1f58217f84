// Stand-in for the game engine (org.andengine, GLES2 branch): the screen orientation a game asks
// for.
package org.andengine.engine.options;

/**
 * Only the two fixed values are here; the engine also has sensor orientations.
 */
public enum ScreenOrientation {
    LANDSCAPE_FIXED,
    PORTRAIT_FIXED
}
