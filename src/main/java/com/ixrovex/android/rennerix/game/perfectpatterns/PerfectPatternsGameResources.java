/*
 * Builds, in its constructor, every texture of the patterns game into one buildable atlas at the
 * layout's cell scale, then packs and loads that atlas and creates two bold fonts in one colour.
 * Getters hand out the regions. getPatternTexture chooses how a shape value looks by its type: it
 * indexes the dice and polygon lists from each list's lowest value, and builds a Text for Roman,
 * letter and other numeric values.
 */
package com.ixrovex.android.rennerix.game.perfectpatterns;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.audio.sound.SoundManager;
import org.andengine.entity.text.Text;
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

/**
 * Textures and fonts of the patterns game: the pattern cell, the blank tile of each skill, the
 * missing-piece tile, and the look of each value of each shape type.
 */
public class PerfectPatternsGameResources extends GameResources {
    /**
     * Log tag used when the atlas fails to build.
     */
    private static final String TAG = PerfectPatternsGameResources.class.getSimpleName();

    public static final String PERFECT_PATTERNS_GFX_FOLDER = "gfx/perfect_patterns/";
    public static final String PATTERN_TILE_TEXTURE = "pattern_tile";
    public static final String MISSING_SHAPE_TEXTURE = "missing";
    public static final String TILE_TEXTURE_PREFIX = "tile_";
    public static final String DICE_TEXTURE_PREFIX = "dice_";
    public static final String POLYGON_TEXTURE_PREFIX = "polygon_";
    /**
     * Index 0 of the polygon list holds this number of sides; for example, value 5 maps to index
     * 2.
     */
    public static final int POLYGON_MIN_SIDES = 3;
    /**
     * Components are in the 0 to 1 range and are packed to ARGB for both fonts.
     */
    public static final Color FONT_COLOR = new Color(0.25490198f, 0.40784314f, 0.49803922f);

    /**
     * The symbols pair by index with ROMAN_VALUES, largest first, which toRoman needs for its
     * greedy subtraction.
     */
    private static final String[] ROMAN_SYMBOLS = {"X", "IX", "V", "IV", "I"};
    private static final int[] ROMAN_VALUES = {10, 9, 5, 4, 1};

    private final TextureRegion patternTileTexture;
    private final TextureRegion missingShapeTexture;
    private final Map<GameSkill, TextureRegion> tileTextures;
    /**
     * Holds values 1 up to the dice maximum, so value v is at index v - 1.
     */
    private final List<TextureRegion> diceTextures;
    private final List<TextureRegion> polygonTextures;
    private final Font tileFont;
    private final Font romanFont;

    public PerfectPatternsGameResources(Context context, TextureManager textureManager, FontManager fontManager, SoundManager soundManager,
                                        float cameraWidth, float cameraHeight, VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);

        // The base path is static state of the factory, so it must be set before the
        // createFromAsset calls below, and it stays set for any later caller.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(PERFECT_PATTERNS_GFX_FOLDER);
        // A square atlas of getAtlasSize() on each side; every region below must fit into it when
        // it is built.
        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

        // Every tile is a cell of the pattern, so all of them take the cell scale.
        float cellScale = layoutConfig.getPerfectPatternsCellScale();
        patternTileTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(PATTERN_TILE_TEXTURE), cellScale);
        missingShapeTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(MISSING_SHAPE_TEXTURE), cellScale);

        tileTextures = new HashMap<>();
        // One blank tile per GameSkill value, named with the lowercased skill name after the
        // prefix.
        for (GameSkill gameSkill : GameSkill.values()) {
            tileTextures.put(gameSkill, ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context,
                    getTextureName(TILE_TEXTURE_PREFIX + gameSkill.name().toLowerCase()), cellScale));
        }

        diceTextures = new ArrayList<>();
        // Starts at 1 so that the list index equals the value minus one.
        for (int i = 1; i <= ShapeType.DICE.getMaxValue(); i++) {
            diceTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(DICE_TEXTURE_PREFIX + i), cellScale));
        }

        polygonTextures = new ArrayList<>();
        // Starts at POLYGON_MIN_SIDES, matching the offset subtracted in getPatternTexture.
        for (int i = POLYGON_MIN_SIDES; i <= ShapeType.POLYGON.getMaxValue(); i++) {
            polygonTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(POLYGON_TEXTURE_PREFIX + i), cellScale));
        }

        try {
            // BlackPawn packing with no border or spacing and one pixel of padding around each
            // source, then loading into the texture manager.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }

        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        // Each font gets its own 256 by 256 bilinear atlas, with antialiasing on and the shared
        // colour.
        tileFont = FontFactory.create(fontManager, new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR), typeface,
                layoutConfig.getPerfectPatternsTileFontSize(), true, FONT_COLOR.getARGBPackedInt());
        // A font must be loaded before any Text can use it.
        tileFont.load();
        romanFont = FontFactory.create(fontManager, new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR), typeface,
                layoutConfig.getPerfectPatternsRomanFontSize(), true, FONT_COLOR.getARGBPackedInt());
        romanFont.load();
    }

    public TextureRegion getPatternTileTexture() {
        return patternTileTexture;
    }

    public TextureRegion getMissingShapeTexture() {
        return missingShapeTexture;
    }

    public TextureRegion getTileTexture(GameSkill gameSkill) {
        return tileTextures.get(gameSkill);
    }

    /**
     * The look of a value: a TextureRegion for dice and polygons, else a new Text each call (an
     * entity can have only one parent, and a value may be shown twice).
     */
    public Object getPatternTexture(ShapeType shapeType, int value) {
        // A value outside a list's range throws IndexOutOfBoundsException; for example, dice value
        // 0 maps to index -1.
        switch (shapeType) {
            case DICE:
                return diceTextures.get(value - 1);
            case POLYGON:
                return polygonTextures.get(value - POLYGON_MIN_SIDES);
            case ROMAN:
                return new Text(0, 0, romanFont, toRoman(value), getVertexBufferObjectManager());
            case LETTER:
                // Value 1 gives "A" and value 3 gives "C".
                return new Text(0, 0, tileFont, String.valueOf((char) ('A' + value - 1)), getVertexBufferObjectManager());
            default:
                return new Text(0, 0, tileFont, String.valueOf(value), getVertexBufferObjectManager());
        }
    }

    /**
     * Returns an empty string for 0 or a negative value, since no symbol's value fits.
     */
    private static String toRoman(int value) {
        StringBuilder roman = new StringBuilder();
        int rest = value;
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            // Appends the symbol while it still fits. For example, 14 gives X with 4 left, then
            // IV, which yields "XIV"; 40 yields "XXXX", since no larger symbol exists.
            for (; rest >= ROMAN_VALUES[i]; rest -= ROMAN_VALUES[i]) {
                roman.append(ROMAN_SYMBOLS[i]);
            }
        }
        return roman.toString();
    }
}
