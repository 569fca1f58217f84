// Stand-in for the game engine (org.andengine, GLES2 branch): an atlas source that is a bitmap.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.source.ITextureAtlasSource;

public interface IBitmapTextureAtlasSource extends ITextureAtlasSource {
    /**
     * The bitmap, or null if it cannot be read.
     */
    Bitmap onLoadBitmap();
}
