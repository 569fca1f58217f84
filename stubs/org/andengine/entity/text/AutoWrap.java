// Stand-in for the game engine (org.andengine, GLES2 branch): how a text wraps.
package org.andengine.entity.text;

public enum AutoWrap {
    NONE,
    /**
     * The engine's AutoWrap also has LETTERS and CJK.
     */
    WORDS
}
