/*
 * Loads the coin game's textures once, at construction: the grid background, its highlight overlay
 * and one region per coin value, all packed into one buildable atlas from the coin folder. Coin
 * regions are keyed by value rather than index, so callers such as Coin pass a value from
 * COIN_VALUES. getCoinHeight gives the reference size that grids use to scale coins into cells.
 */
package com.ixrovex.android.rennerix.game.coinsolving;

import android.content.Context;
import android.util.Log;

import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.util.HashMap;
import java.util.Map;

import org.andengine.audio.sound.SoundManager;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CoinSolvingGameResources extends GameResources {

    private static final String TAG = CoinSolvingGameResources.class.getSimpleName();

    public static final int NUMBER_OF_COINS = 4;
    /**
     * Caps how many coins one grid draws, which fills 6 rows of 3.
     */
    public static final int MAX_NUMBER_OF_COINS = 18;
    private static final String COIN_SOLVING_GFX_FOLDER = "gfx/coin_solving/";
    /**
     * The ascending order matters: the layer steps coin indexes down by one to lower a pile's
     * value, and scans from the end for the largest affordable coin.
     */
    public static final int[] COIN_VALUES = new int[]{1, 5, 10, 25};

    private Map<Integer, TextureRegion> coinRegionMap = null;
    private static final String LEFT_GRID_TEXTURE = "back";
    private static final String INCORRECT_GRID_TEXTURE = "back_high";
    private TextureRegion coinGridTextureRegion;
    private TextureRegion coinHighlightRegion;
    private static final String COIN_25_TEXTURE = "coin_25";
    private static final String COIN_10_TEXTURE = "coin_10";
    private static final String COIN_5_TEXTURE = "coin_5";
    private static final String COIN_1_TEXTURE = "coin_1";

    public CoinSolvingGameResources(Context context, TextureManager textureManager, FontManager fontManager, SoundManager soundManager, float cameraWidth, float cameraHeight, VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);

        // The base path is static state of the factory, so it must be set before the regions below
        // are created.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(COIN_SOLVING_GFX_FOLDER);

        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

        coinGridTextureRegion = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(LEFT_GRID_TEXTURE));
        coinHighlightRegion = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(INCORRECT_GRID_TEXTURE));

        coinRegionMap = new HashMap<>(NUMBER_OF_COINS);

        TextureRegion coin1Region = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(COIN_1_TEXTURE));
        TextureRegion coin5Region = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(COIN_5_TEXTURE));
        TextureRegion coin10Region = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(COIN_10_TEXTURE));
        TextureRegion coin25Region = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(COIN_25_TEXTURE));

        try {
            // Packing uses no border or spacing and one pixel of padding; a failure is only
            // logged, and the constructor still fills the map.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }

        // Keys are the coin values 1, 5, 10 and 25, matched to regions by their position in
        // COIN_VALUES.
        coinRegionMap.put(COIN_VALUES[0], coin1Region);
        coinRegionMap.put(COIN_VALUES[1], coin5Region);
        coinRegionMap.put(COIN_VALUES[2], coin10Region);
        coinRegionMap.put(COIN_VALUES[3], coin25Region);
    }

    public TextureRegion getCoinGridTextureRegion() {
        return coinGridTextureRegion;
    }

    public ITextureRegion getCoinHighlightRegion() {
        return coinHighlightRegion;
    }

    public ITextureRegion getCoinTextureRegion(int coinValue) {
        // Returns null for any value not in COIN_VALUES, such as an index like 2 passed in place
        // of a value.
        return coinRegionMap.get(coinValue);
    }

    public float getCoinHeight() {
        // Measures the region of the last and highest value, the 25 coin.
        return coinRegionMap.get(COIN_VALUES[COIN_VALUES.length - 1]).getHeight();
    }
}
