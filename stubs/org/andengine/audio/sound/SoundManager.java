// Stand-in for the game engine (org.andengine, GLES2 branch): the sounds' manager, a type the
// host creates and hands to the games' resources.
package org.andengine.audio.sound;

public class SoundManager {
}
