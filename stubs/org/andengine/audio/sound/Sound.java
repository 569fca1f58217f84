// Stand-in for the game engine (org.andengine, GLES2 branch): a sound loaded from an asset. It
// plays nothing: this headless stand-in has no audio output.
package org.andengine.audio.sound;

public class Sound {
    public void play() {
    }
}
