/*
 * Loads the textures and font for the spot-the-difference game into GPU atlases when constructed,
 * and exposes them through getters. All bitmaps are packed into one buildable atlas, which is
 * built and loaded before the font is created: a transparent region, the box, NUMBER_OF_OBJECTS
 * object images and as many alternative images. getObjectTexture maps a single index range 0..19
 * onto both image lists, which is how the layer's shape indices pick an image.
 */
package com.ixrovex.android.rennerix.game.spotdifference;

import android.content.Context;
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

public class SpotDifferenceGameResources extends GameResources {
    private static final String TAG = SpotDifferenceGameResources.class.getSimpleName();

    /**
     * NUMBER_OF_OBJECTS sets the length of both image lists, so shape indices run to 2 * 10 - 1;
     * NUMBER_OF_POSITIONS matches the layer's 5 × 5 grid.
     */
    public static final int NUMBER_OF_OBJECTS = 10;
    public static final int NUMBER_OF_POSITIONS = 25;

    public static final String SPOT_DIFFERENCE_GFX_FOLDER = "gfx/spot_the_difference/";

    public static final String BACK_BOX_TEXTURE = "spot-box";
    public static final String OBJECT_TEXTURE_PREFIX = "spot_";
    public static final Color TAP_FONT_COLOR = new Color(0.25490198f, 0.40784314f, 0.49803922f);

    public static final String ALTER_TEXTURE_PREFIX = "spot_alter_";
    public static final String TRANSPARENT_TEXTURE = "transparent";

    private final TextureRegion transparentTexture;

    private final TextureRegion backBoxTexture;
    private final List<TextureRegion> objectTextures;
    private final List<TextureRegion> alterTextures;

    private final Font tapLabelFont;

    public SpotDifferenceGameResources(Context context, TextureManager textureManager, FontManager fontManager, SoundManager soundManager, float cameraWidth, float cameraHeight, VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);
        // The base path is set before any createFromAsset call, so the names below resolve under
        // the spot-the-difference graphics folder.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(SPOT_DIFFERENCE_GFX_FOLDER);

        // Every region must be added before build; all of them share one square atlas with
        // getAtlasSize on each side.
        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);
        transparentTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(TRANSPARENT_TEXTURE));
        backBoxTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(BACK_BOX_TEXTURE));
        objectTextures = new ArrayList<>();
        alterTextures = new ArrayList<>();
        // Both lists are filled in one loop, so index i of each comes from its prefix plus i, e.g.
        // spot_3 and spot_alter_3 passed through getTextureName.
        for (int i = 0; i < NUMBER_OF_OBJECTS; i++) {
            objectTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getSpotTextureName(i)));
            alterTextures.add(ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getAlterTextureName(i)));
        }
        try {
            // build packs each region into the atlas and load sends it to the texture manager; a
            // packing failure is only logged and construction goes on to the font.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }

        // The font gets its own 256 × 256 bilinear atlas, with its size taken from the layout
        // config and its colour from TAP_FONT_COLOR.
        final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
        tapLabelFont = FontFactory.create(fontManager, fontTexture, layoutConfig.getSpotDifferenceFontSize(), true, TAP_FONT_COLOR.getARGBPackedInt());
        tapLabelFont.load();

    }

    private String getSpotTextureName(int i) {
        return getTextureName(OBJECT_TEXTURE_PREFIX + i);
    }

    private String getAlterTextureName(int i) {
        return getTextureName(ALTER_TEXTURE_PREFIX + i);
    }

    public TextureRegion getObjectTexture(int i) {
        // Indices below NUMBER_OF_OBJECTS select an object image; the next NUMBER_OF_OBJECTS
        // select an alternative after subtracting 10, e.g. 13 returns alterTextures.get(3). Values
        // outside 0..19 fall outside both lists.
        if (i < NUMBER_OF_OBJECTS) {
            return objectTextures.get(i);
        } else {
            return alterTextures.get(i - NUMBER_OF_OBJECTS);
        }
    }

    public TextureRegion getBackBoxTexture() {
        return backBoxTexture;
    }

    @Override
    public TextureRegion getTransparentTexture() {
        return transparentTexture;
    }

    public Font getTapLabelFont() {
        return tapLabelFont;
    }
}
