// Stand-in for the game engine (org.andengine, GLES2 branch): makes the sounds of assets under a
// base path (silent, see Sound).
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
    /**
     * The path is ignored; the engine throws unless it ends with "/".
     */
    public static void setAssetBasePath(String pAssetBasePath) {
    }

    public static Sound createSoundFromAsset(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
        return new Sound();
    }
}
