/*
 * Loads every texture the silhouettes game draws into one buildable atlas and serves the textures
 * by shape type, texture kind and index. The constructor creates a transparent texture and then a
 * normal, shadow and highlight region for each of 20 objects and 6 puzzles. It groups those
 * regions in per-kind maps reached through shape types 0 and 2, and finally builds and loads the
 * atlas. getShapeTexture and getShapeCount map the three shape types, where type 1 joins objects
 * and puzzles into a single index range.
 */
package com.ixrovex.android.rennerix.game.silhouettes;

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
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SilhouettesGameResources extends GameResources {
    public static final String SILHOUETTES_GFX_FOLDER = "gfx/silhouettes/";
    public static final String TRANSPARENT_TEXTURE = "transparent";

    /**
     * Objects use indexes 0 to 19 and puzzles 0 to 5; in mixed type 1, puzzles take indexes 20 to
     * 25.
     */
    public static final int NUMBER_OF_OBJECTS = 20;
    public static final int NUMBER_OF_PUZZLES = 6;
    public static final String OBJECT_TEXTURE_PREFIX = "normal_";
    public static final String OBJECT_SHADOW_TEXTURE_PREFIX = "black_";
    public static final String OBJECT_HIGHLIGHT_TEXTURE_PREFIX = "yellow_";

    public static final String PUZZLE_TEXTURE_PREFIX = "fullpuzzle_";
    public static final String PUZZLE_SHADOW_TEXTURE_PREFIX = "blackpuzzle_";
    public static final String PUZZLE_HIGHLIGHT_TEXTURE_PREFIX = "yellowpuzzle_";

    private static final String TAG = SilhouettesGameResources.class.getSimpleName();

    private final TextureRegion transparentTexture;
    private final List<TextureRegion> objectTextures;
    private final List<TextureRegion> objectShadowTextures;
    private final List<TextureRegion> objectHighlightTextures;
    private final List<TextureRegion> puzzleTextures;
    private final List<TextureRegion> puzzleShadowTextures;
    private final List<TextureRegion> puzzleHighlightTextures;
    /**
     * Texture kind to regions, one map for objects and one for puzzles; shapeTypeMap selects
     * between them by shape type.
     */
    private final HashMap<SilhouetteTextureType,List<TextureRegion>> objectTextureMap;
    private final HashMap<SilhouetteTextureType,List<TextureRegion>> puzzleTextureMap;
    private final HashMap<Integer,HashMap<SilhouetteTextureType,List<TextureRegion>>> shapeTypeMap;

    public SilhouettesGameResources(Context context, TextureManager textureManager, FontManager fontManager, SoundManager soundManager, float cameraWidth, float cameraHeight, VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);

        // Set before any createFromAsset call below, since those calls pass only texture names.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(SILHOUETTES_GFX_FOLDER);

        // Every region in this class is packed into this single square atlas.
        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager,getAtlasSize(),getAtlasSize(),TEXTURE_OPTION);

        transparentTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(TRANSPARENT_TEXTURE));

        objectTextures = new ArrayList<TextureRegion>(NUMBER_OF_OBJECTS);
        objectShadowTextures = new ArrayList<TextureRegion>(NUMBER_OF_OBJECTS);
        objectHighlightTextures = new ArrayList<TextureRegion>(NUMBER_OF_OBJECTS);

        float objectScale = layoutConfig.getSilhouetteScale();

        int i;
        for (i = 0; i < NUMBER_OF_OBJECTS; i++) {
            objectTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getObjectTextureName(i),objectScale));
            objectShadowTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getObjectShadowTextureName(i),objectScale));
            objectHighlightTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getObjectHighlightTextureName(i),objectScale));
        }

        puzzleTextures = new ArrayList<TextureRegion>(NUMBER_OF_PUZZLES);
        puzzleShadowTextures = new ArrayList<TextureRegion>(NUMBER_OF_PUZZLES);
        puzzleHighlightTextures = new ArrayList<TextureRegion>(NUMBER_OF_PUZZLES);

        // Puzzles are scaled by the product of both factors; a puzzle scale of 0.8 with a
        // silhouette scale of 0.5 gives 0.4.
        float puzzleScale = layoutConfig.getSilhouettePuzzleScale() * layoutConfig.getSilhouetteScale();

        for (i = 0; i < NUMBER_OF_PUZZLES; i++) {
            puzzleTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getPuzzleTextureName(i), puzzleScale));
            puzzleShadowTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getPuzzleShadowTextureName(i), puzzleScale));
            puzzleHighlightTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getPuzzleHighlightTextureName(i), puzzleScale));
        }

        // These initializers read the list fields, so they must run after the lists are assigned
        // and filled above.
        objectTextureMap = new HashMap<SilhouetteTextureType,List<TextureRegion>>() {
            {
                put(SilhouetteTextureType.NORMAL, objectTextures);
                put(SilhouetteTextureType.SHADOW,objectShadowTextures);
                put(SilhouetteTextureType.HIGHLIGHT,objectHighlightTextures);
            }
        };

        puzzleTextureMap = new HashMap<SilhouetteTextureType,List<TextureRegion>>() {
            {
                put(SilhouetteTextureType.NORMAL,puzzleTextures);
                put(SilhouetteTextureType.SHADOW,puzzleShadowTextures);
                put(SilhouetteTextureType.HIGHLIGHT,puzzleHighlightTextures);
            }
        };

        // Only keys 0 and 2 exist; getShapeTexture converts type 1 to one of them before the
        // lookup.
        shapeTypeMap = new HashMap<Integer,HashMap<SilhouetteTextureType,List<TextureRegion>>>(){
            {
                put(0,objectTextureMap);
                put(2,puzzleTextureMap);
            }
        };

        try {
            // Regions can only be drawn once the atlas is built and loaded. A builder failure is
            // logged and not rethrown, so construction still completes, but load is skipped.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0,0,1));
            buildableBitmapTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }
    }

    private String getObjectTextureName(int number) {
        // Object numbers are padded to two digits, so 7 becomes "normal_07".
        return getTextureName(OBJECT_TEXTURE_PREFIX + String.format("%02d",number));
    }

    private String getObjectShadowTextureName(int number) {
        return getTextureName(OBJECT_SHADOW_TEXTURE_PREFIX + String.format("%02d",number));
    }

    private String getObjectHighlightTextureName(int number) {
        return getTextureName(OBJECT_HIGHLIGHT_TEXTURE_PREFIX + String.format("%02d",number));
    }

    private String getPuzzleTextureName(int number) {
        // Puzzle numbers are not padded, so 3 becomes "fullpuzzle_3".
        return getTextureName(PUZZLE_TEXTURE_PREFIX + number);
    }

    private String getPuzzleShadowTextureName(int number) {
        return getTextureName(PUZZLE_SHADOW_TEXTURE_PREFIX + number);
    }

    private String getPuzzleHighlightTextureName(int number) {
        return getTextureName(PUZZLE_HIGHLIGHT_TEXTURE_PREFIX + number);
    }

    /**
     * For type 1, index 22 becomes puzzle 2 under type 2, and index 5 stays object 5 under type 0.
     * A shape type other than 0 to 2 has no map entry and makes the lookup throw a
     * NullPointerException. An index beyond its list throws IndexOutOfBoundsException.
     */
    public TextureRegion getShapeTexture(int shapeType, SilhouetteTextureType textureType,int shapeIndex) {
        int index = shapeIndex;
        int type = shapeType;

        /* Shape type 1 mixes objects (type 0) and puzzles (type 2); indexes past the objects refer to puzzles */
        if (type == 1) {
            if (shapeIndex >= NUMBER_OF_OBJECTS) {
                index = shapeIndex - NUMBER_OF_OBJECTS;
                type++;
            } else {
                type--;
            }
        }

        return shapeTypeMap.get(type).get(textureType).get(index);
    }

    /**
     * Gives the size of the index range getShapeTexture accepts for each type: 20, 26 or 6. Any
     * other type yields 0.
     */
    public int getShapeCount(int shapeType){
        int count;
        switch(shapeType) {
            case 0:
                count = NUMBER_OF_OBJECTS;
                break;
            case 1:
                count = NUMBER_OF_OBJECTS + NUMBER_OF_PUZZLES;
                break;
            case 2:
                count = NUMBER_OF_PUZZLES;
                break;
            default:
                count = 0;
        }

        return count;
    }

    /**
     * Used as the base image of every answer button, which draws its shadow and highlight regions
     * separately.
     */
    public TextureRegion getTransparentTexture() {
        return transparentTexture;
    }
}
