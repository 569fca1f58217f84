// Stand-in for the game engine (org.andengine, GLES2 branch): how the lines of a text line up.
package org.andengine.util;

/**
 * AndEngine also has RIGHT, which this stub lacks.
 */
public enum HorizontalAlign {
    LEFT,
    CENTER
}
