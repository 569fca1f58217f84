// Stand-in for the game engine (org.andengine, GLES2 branch): a part of a texture, shown at its
// size in the texture times a scale. Its image is the bitmap source placed at its position in a
// buildable atlas.
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlas;

public class TextureRegion implements ITextureRegion {
    private final ITexture mTexture;
    private float mTextureX;
    private float mTextureY;
    private final float mTextureWidth;
    private final float mTextureHeight;
    private final float mScale;

    public TextureRegion(ITexture pTexture, float pTextureX, float pTextureY, float pTextureWidth, float pTextureHeight, float pScale) {
        mTexture = pTexture;
        mTextureX = pTextureX;
        mTextureY = pTextureY;
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
        mScale = pScale;
    }

    /**
     * Only stores the position; AndEngine's TextureRegion also recomputes its UV coordinates.
     */
    public void setTexturePosition(float pTextureX, float pTextureY) {
        mTextureX = pTextureX;
        mTextureY = pTextureY;
    }

    @Override
    public float getWidth() {
        return mTextureWidth * mScale;
    }

    @Override
    public float getHeight() {
        return mTextureHeight * mScale;
    }

    @Override
    public Bitmap getBitmap() {
        if (mTexture instanceof BuildableTextureAtlas) {
            Object source = ((BuildableTextureAtlas<?, ?>) mTexture).getTextureAtlasSource(mTextureX, mTextureY);
            if (source instanceof IBitmapTextureAtlasSource) {
                return ((IBitmapTextureAtlasSource) source).onLoadBitmap();
            }
        }
        return null;
    }
}
