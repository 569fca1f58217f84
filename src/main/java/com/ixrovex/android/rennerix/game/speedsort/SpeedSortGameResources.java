/*
 * Loads every texture the sorting game draws into one buildable atlas during construction. The
 * holder and button use the layout's button scale, and all fruit, food and dessert textures use
 * the item scale, whichever shape type a level later uses. The atlas is packed and loaded at the
 * end of the constructor. The getters then hand out regions: the per-type getters return null for
 * an index outside their list, and getTexture picks the list by ShapeType. The count constants
 * also feed ShapeType, so the indices a level draws stay within the loaded lists.
 */
package com.ixrovex.android.rennerix.game.speedsort;

import android.content.Context;
import android.util.Log;

import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.sound.SoundManager;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpeedSortGameResources extends GameResources {
    public static final String SPEED_SORT_GFX_FOLDER = "gfx/speedsort/";

    public static final String FRUITS_GFX_FOLDER = SPEED_SORT_GFX_FOLDER +"fruits/" ;
    public static final String FRUIT_TEXTURE_PREFIX = "sq_fruit_" ;
    public static final String FOODS_GFX_FOLDER =  SPEED_SORT_GFX_FOLDER+"foods/" ;
    public static final String FOOD_TEXTURE_PREFIX = "sq_food_" ;
    public static final String DESSERTS_GFX_FOLDER = SPEED_SORT_GFX_FOLDER + "desserts/" ;
    public static final String DESSERT_TEXTURE_PREFIX = "sq_dessert_" ;
    public static final String HOLDER_TEXTURE = "sequence-holder";
    public static final String BUTTON_TEXTURE = "sequence-button";
    /**
     * These counts set how many textures are loaded for each type and, through ShapeType, the
     * range a round picks shape indices from.
     */
    public static final int NUMBER_OF_DESSERTS = 6;
    public static final int NUMBER_OF_FOODS = 4;
    public static final int NUMBER_OF_FRUITS = 4;

    private final TextureRegion holderTexture;
    private final TextureRegion buttonTexture;

    private final List<TextureRegion> fruitTextures;
    private final List<TextureRegion> foodTextures;
    private final List<TextureRegion> dessertTextures;

    private static final String TAG = SpeedSortGameResources.class.getSimpleName();

    public SpeedSortGameResources(final Context context, final TextureManager textureManager, final FontManager fontManager, final SoundManager soundManager, final float cameraWidth, final float cameraHeight, final VertexBufferObjectManager vertexBufferObjectManager, final LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);

        // A square atlas whose side comes from the base class; every region below is packed into
        // it, so it must be large enough for all scaled textures together.
        final BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, this.getAtlasSize(), this.getAtlasSize(), TEXTURE_OPTION);
        final float buttonScale = layoutConfig.getSpeedSortButtonScale();

        // The base path is set again before each group of textures, since that group's asset names
        // sit in a different folder.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(SPEED_SORT_GFX_FOLDER);
        this.holderTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(HOLDER_TEXTURE), buttonScale);
        this.buttonTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(BUTTON_TEXTURE), buttonScale);

        final float shapeScale = layoutConfig.getSpeedSortItemScale();

        // regardless of the shape type, the full list of textures is loaded for each of the shape types
        fruitTextures = new ArrayList<TextureRegion>(NUMBER_OF_FRUITS);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(FRUITS_GFX_FOLDER);
        for (int i = 0; i < NUMBER_OF_FRUITS; i++) {
            TextureRegion fruitTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getFruitTextureName(i), shapeScale);
            fruitTextures.add(fruitTexture);
        }

        foodTextures = new ArrayList<TextureRegion>(NUMBER_OF_FOODS);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(FOODS_GFX_FOLDER);
        for (int i = 0; i < NUMBER_OF_FOODS; i++) {
            TextureRegion foodTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getFoodTextureName(i), shapeScale);
            foodTextures.add(foodTexture);
        }

        dessertTextures = new ArrayList<TextureRegion>(NUMBER_OF_DESSERTS);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(DESSERTS_GFX_FOLDER);
        for (int i = 0; i < NUMBER_OF_DESSERTS; i++) {
            TextureRegion dessertTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getDessertTextureName(i), shapeScale);
            dessertTextures.add(dessertTexture);
        }

        try {
            // Packs the sources with zero border and source spacing and one pixel of padding
            // around each; load then hands the atlas to the texture manager.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            // A packing failure is only logged, and the constructor still completes with the
            // regions already created.
            Log.e(TAG, "Error loading textures", e);
        }
    }

    private String getDessertTextureName(final int i) {
        return getTextureName(DESSERT_TEXTURE_PREFIX + i);
    }

    private String getFoodTextureName(final int i) {
        return getTextureName(FOOD_TEXTURE_PREFIX + i);
    }

    private String getFruitTextureName(final int i) {
        return getTextureName(FRUIT_TEXTURE_PREFIX + i);
    }

    public TextureRegion getHolderTexture() {
        return holderTexture;
    }

    public TextureRegion getButtonTexture() {
        return buttonTexture;
    }

    public TextureRegion getDessertTexture(final int i) {
        // Valid indices run from 0 to size-1; with 6 desserts, an index of 6 or -1 yields null
        // rather than an exception.
        return (i < 0 || i > dessertTextures.size() - 1) ? null : dessertTextures.get(i);
    }

    public TextureRegion getFoodTexture(final int i) {
        return (i < 0 || i > foodTextures.size() - 1) ? null : foodTextures.get(i);
    }

    public TextureRegion getFruitTexture(final int i) {
        return (i < 0 || i > fruitTextures.size() - 1) ? null : fruitTextures.get(i);
    }

    public TextureRegion getTexture(ShapeType shapeType, int index) {
        final TextureRegion texture;
        // Switching on a null shape type throws NullPointerException; the default branch is
        // reached only by a constant not listed here.
        switch(shapeType) {
            case FRUITS:
                texture = getFruitTexture(index);
                break;
            case FOODS:
                texture = getFoodTexture(index);
                break;
            case DESSERTS:
                texture = getDessertTexture(index);
                break;
            default:
                throw new UnsupportedOperationException("Shape type" + shapeType + "not supported.");
        }
        return  texture;
    }
}
