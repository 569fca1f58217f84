/*
 * Loads every image the matching-pairs game needs into one square texture atlas and serves them by
 * shape type and index. The constructor creates regions for the backdrop, the tile face, 20
 * letters, 9 numbers and 20 shapes. It records which list and count belong to each type (0 shapes,
 * 1 letters, 2 numbers), and only then builds and loads the atlas so all regions are packed
 * together. getShape lets an index run past the end of the letter or number set into the other
 * set.
 */
package com.ixrovex.android.rennerix.game.matchingpairs;

import android.content.Context;
import android.util.Log;

import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.util.ArrayList;
import java.util.HashMap;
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

public class MatchingPairsGameResources extends GameResources {
    private static final String TAG = MatchingPairsGameResources.class.getSimpleName();

    public static final String MATCHING_GFX_FOLDER = "gfx/matching_pairs/";
    public static final String BACK_BOX_TEXTURE = "back_box";
    public static final String TILE_FRONT_TEXTURE = "tile_front";

    public static final String LETTER_TEXTURE_PREFIX = "mp_letter_";
    public static final String NUMBER_TEXTURE_PREFIX = "mp_num_";
    public static final String SHAPE_TEXTURE_PREFIX = "mp_shape_";

    public static final int NUMBER_OF_SHAPES = 20;
    public static final int NUMBER_OF_LETTERS = 20;
    public static final int NUMBER_OF_NUMBERS = 9;

    private final TextureRegion backBoxTopTexture;
    private final TextureRegion tileFrontTexture;
    private final List<TextureRegion> letterTextures;
    private final List<TextureRegion> numberTextures;
    private final List<TextureRegion> shapeTextures;
    private final HashMap<Integer,List<TextureRegion>> shapeTypeMap;
    private final HashMap<Integer,Integer> shapeCountMap;

    public MatchingPairsGameResources(Context context, TextureManager textureManager, FontManager fontManager,
                                      SoundManager soundManager, float cameraWidth, float cameraHeight,
                                      VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);
        int atlasSize = getAtlasSize();

        // Set before any region is created, so the texture names below are read relative to
        // MATCHING_GFX_FOLDER.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(MATCHING_GFX_FOLDER);

        BuildableBitmapTextureAtlas textureAtlas = new BuildableBitmapTextureAtlas(textureManager, atlasSize, atlasSize, TEXTURE_OPTION);
        backBoxTopTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context, getTextureName(BACK_BOX_TEXTURE));
        tileFrontTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context, getTextureName(TILE_FRONT_TEXTURE));

        // Letter and shape assets are numbered from 0, while number assets are numbered from 1
        // (see getNumberTextureName).
        letterTextures = new ArrayList<>(NUMBER_OF_LETTERS);
        for(int i = 0; i < NUMBER_OF_LETTERS; i++) {
            TextureRegion letter = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context, getLetterTextureName(i));
            letterTextures.add(letter);
        }

        numberTextures = new ArrayList<>(NUMBER_OF_NUMBERS);
        for(int i = 0; i < NUMBER_OF_NUMBERS; i++) {
            TextureRegion number = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context, getNumberTextureName(i));
            numberTextures.add(number);
        }

        shapeTextures = new ArrayList<>(NUMBER_OF_SHAPES);
        for(int i = 0; i < NUMBER_OF_SHAPES; i++) {
            TextureRegion texture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas, context, getShapeTextureName(i));
            shapeTextures.add(texture);
        }

        // Double-brace initialisation: each map is an anonymous HashMap subclass filled in its
        // initialiser. Both maps use the same type keys, which getShape reads together.
        shapeTypeMap = new HashMap<Integer, List<TextureRegion>>() {
            {
                put(0, shapeTextures);
                put(1, letterTextures);
                put(2, numberTextures);
            }
        };

        shapeCountMap = new HashMap<Integer, Integer>(){
            {
                put(0,NUMBER_OF_SHAPES);
                put(1,NUMBER_OF_LETTERS);
                put(2,NUMBER_OF_NUMBERS);
            }
        };

        // Regions only get their places in the atlas when build runs, so it comes after every
        // createFromAsset call. A packing failure is only logged: the atlas is then not loaded and
        // the constructor still returns.
        try {
            textureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            textureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }
    }

    private String getLetterTextureName(int i) {
        return getTextureName(LETTER_TEXTURE_PREFIX + i);
    }

    private String getNumberTextureName(int i) {
        // Index 0 maps to the asset suffixed 1, so the nine numbers are named 1 to 9.
        return getTextureName(NUMBER_TEXTURE_PREFIX +(i+1));
    }

    private String getShapeTextureName(int i) {
        return getTextureName(SHAPE_TEXTURE_PREFIX + i);
    }

    public TextureRegion getBackBoxTopTexture() {
        return backBoxTopTexture;
    }

    public TextureRegion getTileFrontTexture() {
        return tileFrontTexture;
    }

    /**
     * i is the shape type and j the index within it. Indices past the end of the letters (type 1)
     * continue into the numbers, and indices past the end of the numbers (type 2) continue into
     * the letters. For example, getShape(1, 21) returns number index 1 and getShape(2, 12) returns
     * letter index 3. Type 0 does not wrap, so j must stay below 20. A type other than 0 to 2 has
     * no count entry and fails when the null count is unboxed.
     */
    public TextureRegion getShape(int i, int j) {

        int newType = i;
        int newJ = j;

        int currCount = shapeCountMap.get(i);

        if(i==1 && j >= currCount) {
            newType = i+1;
            newJ = j-currCount;
        } else if (i ==2 && j >= currCount){
            newType = i-1;
            newJ = j-currCount;
        }

        return shapeTypeMap.get(newType).get(newJ);
    }
}
