/*
 * Loads every texture and the font the memory-drop game needs. The funnel, the answer box and four
 * numbered image groups (letters, numbers, science images, shapes) are all placed on one buildable
 * atlas, which is then built and loaded in a single step. getTexture turns a shape type plus a
 * 1-based item number into the matching region, which is how the layer picks an image for each
 * permutation value. The per-group getters return null for numbers outside their group.
 */
package com.ixrovex.android.rennerix.game.memorydrop;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.sound.SoundManager;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class MemoryDropGameResources extends GameResources{





    /**
     * These counts set how many images each group loads, and ShapeType uses them as the size of
     * each pool that items are drawn from.
     */
    public static final int NUMBER_OF_SHAPES = 15;
    public static final int NUMBER_OF_LETTERS = 20;
    public static final int NUMBER_OF_NUMBERS = 9;
    public static final int NUMBER_OF_SCIENCES = 10;

    public static final Color FONT_COLOR = new Color(0.25882354f, 0.4117647f, 0.5176471f);
    public static final String MEMORY_DROP_GFX_FOLDER = "gfx/memorydrop/";
    public static final String SHAPES_GFX_FOLDER = MEMORY_DROP_GFX_FOLDER + "shapes/";
    public static final String LETTERS_GFX_FOLDER = MEMORY_DROP_GFX_FOLDER + "letters/";
    public static final String NUMBERS_GFX_FOLDER = MEMORY_DROP_GFX_FOLDER + "numbers/";
    public static final String SCIENCES_GFX_FOLDER = MEMORY_DROP_GFX_FOLDER + "science/";
    public static final String SHAPE_TEXTURE_PREFIX = "memory_shape_";
    public static final String LETTER_TEXTURE_PREFIX = "memory_letter_";
    public static final String NUMBER_TEXTURE_PREFIX = "memory_num_";
    public static final String SCIENCE_TEXTURE_PREFIX = "memory_science_";
    public static final String FUNNEL_TEXTURE = "funnel";
    public static final String BOX_TEXTURE = "box";
    /**
     * Seconds the layer waits before dropping the items into the funnel by itself.
     */
    public static final int TIME_BEFORE_DROP = 3;
    private static final String TAG = MemoryDropGameResources.class.getSimpleName();

    private final TextureRegion funnelTexture;
    private final TextureRegion boxTexture;
    private final List<TextureRegion> letterTextures;
    private final List<TextureRegion> numberTextures;
    private final List<TextureRegion> scienceTextures;
    private final List<TextureRegion> shapeTextures;
    private final Font font;

    protected static final String FONT_FAMILY_NAME = "HelveticaNeue-Bold";


    public MemoryDropGameResources(Context context, TextureManager textureManager, FontManager fontManager, SoundManager soundManager, float cameraWidth, float cameraHeight, VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight,vertexBufferObjectManager, layoutConfig);
        // Every region below is added to this single atlas, so none of them can be drawn until
        // build and load have run.
        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

        float funnelScale = layoutConfig.getMemoryDropFunnelScale();
        // The asset base path is a static setting on the factory, so it must be set again before
        // each group is loaded from its own folder.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(MEMORY_DROP_GFX_FOLDER);
        funnelTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(FUNNEL_TEXTURE), funnelScale);

        float boxScale = layoutConfig.getMemoryDropAnswersScale();
        boxTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(BOX_TEXTURE), boxScale);

        float itemScale = layoutConfig.getMemoryDropItemScale();
        letterTextures = new ArrayList<TextureRegion>(NUMBER_OF_LETTERS);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(LETTERS_GFX_FOLDER);
        // Image files are numbered from 1, and list slot i - 1 holds image number i; the getters
        // rely on this.
        for (int i = 1; i <= NUMBER_OF_LETTERS; i++) {
            TextureRegion letterTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getLetterTextureName(i), itemScale);
            letterTextures.add(letterTexture);
        }

        numberTextures = new ArrayList<TextureRegion>(NUMBER_OF_NUMBERS);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(NUMBERS_GFX_FOLDER);
        for (int i = 1; i <= NUMBER_OF_NUMBERS; i++) {
            TextureRegion numberTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getNumberTextureName(i), itemScale);
            numberTextures.add(numberTexture);
        }

        scienceTextures = new ArrayList<TextureRegion>(NUMBER_OF_SCIENCES);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(SCIENCES_GFX_FOLDER);
        for (int i = 1; i <= NUMBER_OF_SCIENCES; i++) {
            TextureRegion scienceTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getScienceTextureName(i), itemScale);
            scienceTextures.add(scienceTexture);
        }

        shapeTextures = new ArrayList<TextureRegion>(NUMBER_OF_SHAPES);
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(SHAPES_GFX_FOLDER);
        for (int i = 1; i <= NUMBER_OF_SHAPES; i++) {
            TextureRegion shapeTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getShapeTextureName(i), itemScale);
            shapeTextures.add(shapeTexture);
        }

        // A build failure is only logged, so construction goes on and the font is still created.
        try {
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }
        int fontSize = layoutConfig.getMemoryDropFontSize();
        // The font gets its own 256x256 bilinear atlas, built from the bold typeface in
        // FONT_FAMILY_NAME with antialiasing and FONT_COLOR.
        BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
        font = FontFactory.create(fontManager, fontTexture, Typeface.create(FONT_FAMILY_NAME, Typeface.BOLD), fontSize, true, FONT_COLOR.getARGBPackedInt());
        font.load();
    }

    private String getLetterTextureName(int i) {
        return getTextureName(LETTER_TEXTURE_PREFIX + i);
    }
    private String getNumberTextureName(int i) {
        return getTextureName(NUMBER_TEXTURE_PREFIX + i);
    }
    private String getScienceTextureName(int i) {
        return getTextureName(SCIENCE_TEXTURE_PREFIX + i);
    }
    private String getShapeTextureName(int i) {
        return getTextureName(SHAPE_TEXTURE_PREFIX + i);
    }
    public TextureRegion getFunnelTexture() {
        return funnelTexture;
    }
    public TextureRegion getBoxTexture() {
        return boxTexture;
    }
    /**
     * Returns null for any number outside 1 to the number of loaded letters.
     */
    public TextureRegion getLetterTexture(int i) {
        return ((i >= 1) && (i <= letterTextures.size()))? letterTextures.get(i-1) : null;
    }
    public TextureRegion getNumberTexture(int i) {
        return ((i >= 1) && (i <= numberTextures.size()))? numberTextures.get(i-1) : null;
    }
    public TextureRegion getScienceTexture(int i) {
        return ((i >= 1) && (i <= scienceTextures.size()))? scienceTextures.get(i-1) : null;
    }
    public TextureRegion getShapeTexture(int i) {
        return ((i >= 1) && (i <= shapeTextures.size()))? shapeTextures.get(i-1) : null;
    }

    /**
     * For NUMBERS_AND_LETTERS, numbers 1 to 9 select number images and 10 to 29 select letters
     * shifted by 9. For example, 13 gives letter 4.
     */
    public TextureRegion getTexture(ShapeType shapeType, int i) {
        TextureRegion texture;
        switch (shapeType) {
            case NUMBERS_AND_LETTERS:
                texture = i > NUMBER_OF_NUMBERS ? getLetterTexture(i - NUMBER_OF_NUMBERS) : getNumberTexture(i);
                break;
            case SCIENCE:
                texture = getScienceTexture(i);
                break;
            case SHAPE:
                texture = getShapeTexture(i);
                break;
            default:
                // Covers any constant that has no case above.
                throw new UnsupportedOperationException("Shape type" + shapeType + "not supported.");
        }
        return texture;
    }

    public Font getFont(){
        return font;
    }

}
