/*
 * Loads every texture and the label font for the stacked-discs game once, at construction, and
 * hands them to the layer through getters. For each color index and each StackSize group it
 * creates a top-view and a side-view disc region in one shared buildable atlas. It groups them in
 * maps keyed by size group, with list position equal to the color index. The atlas is built and
 * loaded only after all regions exist, and the disc getters turn a zero-based disc size into a
 * size group by halving it.
 */
package com.ixrovex.android.rennerix.game.stacks;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.util.ArrayList;
import java.util.HashMap;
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

public class StacksGameResources extends GameResources {

    public static final String STACKS_GFX_FOLDER = "gfx/stacks/";

    public static final String STACK_BKG_TEXTURE = "stacks_bkg";
    public static final String STACK_TEXTURE_PREFIX = "stack_";
    public static final String STACK_SIDE_TEXTURE_PREFIX = "stack_side_";
    public static final String TRANSPARENT_TEXTURE = "transparent";

    /**
     * Both the color loop below and the layer's largest disc size use this count, so disc sizes 1
     * to 6 become size indices 0 to 5 and then groups 0 to 2.
     */
    public static final int NUMBER_OF_COLORS = 6;

    private static final String TAG = StacksGameResources.class.getSimpleName();

    public static final String FONT = "HelveticaRounded LT Bold";

    public static final Color BKG_LABEL_FONT_COLOR = new Color(0.25490198f, 0.40784314f, 0.49803922f);

    private final TextureRegion upperStacksBackground;
    private final TextureRegion lowerStacksBackground;
    /**
     * Each list is read with get(color), which only works because colors are appended in ascending
     * order by the outer loop of the constructor.
     */
    private final HashMap<StackSize, List<TextureRegion>> sideStackTextures;
    private final HashMap<StackSize, List<TextureRegion>> topStackTextures;
    private final Font bkgLabelFont;
    private final TextureRegion transparentBackground;


    public StacksGameResources(Context context, TextureManager textureManager, FontManager fontManager,
                               SoundManager soundManager, float width, float height,
                               final VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, width, height, vertexBufferObjectManager, layoutConfig);

        // This is set before any createFromAsset call below, so these loads use the stacks folder.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(STACKS_GFX_FOLDER);
        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas =
                new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

        upperStacksBackground = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas,
                context, getTextureName(STACK_BKG_TEXTURE));
        // The same asset is loaded a second time as a separate region in the same atlas.
        lowerStacksBackground = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas,
                context, getTextureName(STACK_BKG_TEXTURE));
        transparentBackground = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas,
                context, getTextureName(TRANSPARENT_TEXTURE));

        sideStackTextures = new HashMap<StackSize, List<TextureRegion>>(NUMBER_OF_COLORS);
        topStackTextures = new HashMap<StackSize, List<TextureRegion>>();

        // Color is the outer loop and size group the inner one, so each group's list grows by one
        // entry per color and ends with NUMBER_OF_COLORS entries in color order. For example,
        // color 2 with MEDIUM passes "stack_medium_2" to getTextureName.
        for (int color = 0; color < NUMBER_OF_COLORS; color++) {
            // preload all the textures for each color and each needed size
            for (StackSize stackSize : StackSize.values()) {
                final TextureRegion topStacksTextureRegion = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas,
                        context, getTopStackTextureName(stackSize.getTextureNameInfix(), color));
                // The first color creates the list through an anonymous ArrayList subclass holding
                // its region, and later colors append to it.
                if (topStackTextures.containsKey(stackSize)) {
                    topStackTextures.get(stackSize).add(topStacksTextureRegion);
                } else {
                    topStackTextures.put(stackSize, new ArrayList<TextureRegion>() {{
                        add(topStacksTextureRegion);
                    }});
                }
                final TextureRegion sideStacksTextureRegion = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas,
                        context, getSideStackTextureName(stackSize.getTextureNameInfix(), color));
                if (sideStackTextures.containsKey(stackSize)) {
                    sideStackTextures.get(stackSize).add(sideStacksTextureRegion);
                } else {
                    sideStackTextures.put(stackSize, new ArrayList<TextureRegion>() {{
                        add(sideStacksTextureRegion);
                    }});
                }
            }
        }

        try {
            // Building packs all regions created above into the atlas, so it must follow every
            // createFromAsset call and come before load. A builder failure is only logged, and
            // construction goes on to create the font.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }

        // The font has its own 256x256 atlas, separate from the disc textures.
        BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
        bkgLabelFont = FontFactory.create(fontManager, fontTexture, Typeface.create(FONT, Typeface.BOLD),
                layoutConfig.getStacksLabelFontSize(), true, BKG_LABEL_FONT_COLOR.getARGBPackedInt());
        bkgLabelFont.load();

    }

    private String getSideStackTextureName(String stackSize, int color) {
        // With infix "small_" and color 3, the name passed on is "stack_side_small_3".
        return getTextureName(STACK_SIDE_TEXTURE_PREFIX + stackSize + color);
    }

    private String getTopStackTextureName(String stackSize, int color) {
        return getTextureName(STACK_TEXTURE_PREFIX + stackSize + color);
    }

    public TextureRegion getUpperStacksBackground() {
        return upperStacksBackground;
    }

    public TextureRegion getLowerStacksBackground() {
        return lowerStacksBackground;
    }

    /**
     * Return the texture for the top view of a disc of size index <code>size</code> and color <code>color</code>
     *
     * @param size  Zero-based size index of the disc
     * @param color Color index
     * @return The texture for the top view of the requested disc
     */
    public TextureRegion getStackTopTexture(int size, int color) {
        // Integer halving maps size indices 0-1 to SMALL, 2-3 to MEDIUM and 4-5 to LARGE. The
        // layer passes disc size minus one, so a disc of size 4 gives index 3 and uses MEDIUM. An
        // index of 6 or more is outside the StackSize values array.
        return topStackTextures.get(StackSize.values()[size / 2]).get(color);
    }

    /**
     * Return the texture for the side view of a disc of size index <code>size</code> and color <code>color</code>
     *
     * @param size  Zero-based size index of the disc
     * @param color Color index
     * @return The texture for the side view of the requested disc
     */
    public TextureRegion getStacksSideTexture(int size, int color) {
        // Same halving as the top view, except that index 1 (disc size 2) uses MEDIUM instead of
        // SMALL. As a result, the SMALL side texture is used only for index 0, while index 2 still
        // halves to MEDIUM.
        return size == 1 ? sideStackTextures.get(StackSize.MEDIUM).get(color) :
                sideStackTextures.get(StackSize.values()[size / 2]).get(color);
    }

    public Font getBkgLabelFont() {
        return bkgLabelFont;
    }

    public TextureRegion getTransparentBackground() {
        return transparentBackground;
    }
}
