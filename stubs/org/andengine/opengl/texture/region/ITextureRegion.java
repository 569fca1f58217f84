// Stand-in for the game engine (org.andengine, GLES2 branch): a part of a texture, with the size
// it is shown at.
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;

public interface ITextureRegion {
    float getWidth();

    float getHeight();

    /**
     * The region's image, or null if there is none to draw.
     */
    Bitmap getBitmap();
}
