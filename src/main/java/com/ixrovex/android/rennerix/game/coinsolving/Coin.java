/*
 * A sprite for one coin whose texture is looked up by its value in the resources, and which keeps
 * that value so a grid can total its coins.
 */
package com.ixrovex.android.rennerix.game.coinsolving;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Coin extends Sprite {
    private int coinValue = 0;

    public Coin(float pX, float pY, int value, CoinSolvingGameResources gameResources, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, gameResources.getCoinTextureRegion(value), pVertexBufferObjectManager);
        coinValue = value;
    }

    public int getCoinValue() {
        return coinValue;
    }
}
