// Stand-in for the game engine (org.andengine, GLES2 branch): a sprite that shows one of several
// texture regions (tiles); its size is the first tile's.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {
    private final ITextureRegion[] mTiles;
    private int mCurrentTileIndex;

    /**
     * The engine's TiledSprite takes an ITiledTextureRegion, not an array of regions.
     */
    public TiledSprite(float pX, float pY, ITextureRegion[] pTiles, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiles[0], pVertexBufferObjectManager);
        mTiles = pTiles;
    }

    public int getTileCount() {
        return mTiles.length;
    }

    public void setCurrentTileIndex(int pCurrentTileIndex) {
        mCurrentTileIndex = pCurrentTileIndex;
    }

    @Override
    public ITextureRegion getTextureRegion() {
        return mTiles[mCurrentTileIndex];
    }
}
