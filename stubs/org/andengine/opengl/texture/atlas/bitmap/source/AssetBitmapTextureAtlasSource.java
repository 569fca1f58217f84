// Stand-in for the game engine (org.andengine, GLES2 branch): a PNG image among the assets. Its
// size is read from the PNG header when it is created (0 by 0, logged, if the asset can't be
// read); the image itself is decoded when first drawn.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private static final String TAG = AssetBitmapTextureAtlasSource.class.getSimpleName();
    private static final int PNG_WIDTH_OFFSET = 16;

    private final AssetManager mAssetManager;
    private final String mAssetPath;
    private final int mTextureWidth;
    private final int mTextureHeight;
    private int mTextureX;
    private int mTextureY;
    private Bitmap mBitmap;

    private AssetBitmapTextureAtlasSource(AssetManager pAssetManager, String pAssetPath, int pTextureWidth, int pTextureHeight) {
        mAssetManager = pAssetManager;
        mAssetPath = pAssetPath;
        mTextureWidth = pTextureWidth;
        mTextureHeight = pTextureHeight;
    }

    public static AssetBitmapTextureAtlasSource create(AssetManager pAssetManager, String pAssetPath) {
        int width = 0;
        int height = 0;
        // Only a PNG gets its size here, read from its header; the engine's source asks
        // BitmapFactory for the bounds of any image it can decode.
        try (DataInputStream in = new DataInputStream(pAssetManager.open(pAssetPath))) {
            in.skipBytes(PNG_WIDTH_OFFSET);
            width = in.readInt();
            height = in.readInt();
        } catch (IOException e) {
            Log.e(TAG, "Failed to read the size of asset: " + pAssetPath, e);
        }
        return new AssetBitmapTextureAtlasSource(pAssetManager, pAssetPath, width, height);
    }

    @Override
    public int getTextureX() {
        return mTextureX;
    }

    @Override
    public int getTextureY() {
        return mTextureY;
    }

    @Override
    public int getTextureWidth() {
        return mTextureWidth;
    }

    @Override
    public int getTextureHeight() {
        return mTextureHeight;
    }

    @Override
    public void setTexturePosition(int pTextureX, int pTextureY) {
        mTextureX = pTextureX;
        mTextureY = pTextureY;
    }

    /**
     * The engine's source decodes the asset again on each load, while this stub keeps the first
     * bitmap it decodes.
     */
    @Override
    public Bitmap onLoadBitmap() {
        if (mBitmap == null) {
            try (InputStream in = mAssetManager.open(mAssetPath)) {
                mBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e(TAG, "Failed to load asset: " + mAssetPath, e);
            }
        }
        return mBitmap;
    }
}
