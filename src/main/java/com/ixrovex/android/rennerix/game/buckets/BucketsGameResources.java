/*
 * Loads the bucket minigame's graphics and answer font once, at construction, and hands them out
 * through getters. The constructor points the shared asset base path at the buckets folder and
 * registers every region on one buildable atlas. It then builds and loads that atlas in one step,
 * while the font gets its own small atlas. Bucket bottoms and drops come in NUMBER_OF_COLORS
 * variants, kept in two lists in index order, so one color index selects the matching bottom and
 * drop.
 */
package com.ixrovex.android.rennerix.game.buckets;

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

public class BucketsGameResources extends GameResources {
    private static final String TAG = BucketsGameResources.class.getSimpleName();

    public static final String BUCKET_TOP_TEXTURE = "bucket_top";
    public static final String BUCKET_BOTTOM_TEXTURE_PREFIX = "bucket_";
    public static final String DROP_TEXTURE_PREFIX = "drop_";
    public static final String BUCKETS_BUTTON = "buckets-button";
    /**
     * Variants are numbered 0 to NUMBER_OF_COLORS - 1, so with 8 colors the bottom names are
     * bucket_0 to bucket_7 before getTextureName is applied; both lists and both index getters
     * follow this count.
     */
    public static final int NUMBER_OF_COLORS = 8;

    public static final Color ANSWER_BUTTON_FONT_COLOR = new Color(0.296f, 0.726f, 0.832f);

    public static final String BUCKETS_GFX_FOLDER = "gfx/buckets/";

    private final TextureRegion bucketTopTexture;
    private final List<TextureRegion> bucketBottomTextures;
    private final List<TextureRegion> dropTextures;
    private final TextureRegion bucketsButton;
    private final Font answerButtonFont;

    public BucketsGameResources(Context context, TextureManager textureManager, FontManager fontManager, SoundManager soundManager, float cameraWidth, float cameraHeight, VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig) {
        super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);

        float bucketScale = layoutConfig.getBucketsBucketScale();
        float dropScale = layoutConfig.getBucketsDropScale();
        int bucketsAnswerButtonFontSize = layoutConfig.getBucketsAnswerButtonFontSize();

        // The base path is static state of the factory, so it must be set here, before any
        // createFromAsset call, or these regions would resolve against whatever folder another
        // resources class set last.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(BUCKETS_GFX_FOLDER);

        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

        bucketTopTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(BUCKET_TOP_TEXTURE), bucketScale);
        // The button uses the overload without a scale, unlike the bucket and drop regions, which
        // take their factors from the layout config.
        bucketsButton = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getTextureName(BUCKETS_BUTTON));
        bucketBottomTextures = new ArrayList<>(NUMBER_OF_COLORS);
        dropTextures = new ArrayList<>(NUMBER_OF_COLORS);
        // One pass fills both lists, so index i in each holds variant i of the bucket bottom and
        // of the drop.
        for (int i = 0; i < NUMBER_OF_COLORS; i++) {
            TextureRegion bucketBottomTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getBucketBottomTextureName(i), bucketScale);
            bucketBottomTextures.add(bucketBottomTexture);

            TextureRegion dropTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, getDropTextureName(i), dropScale);
            dropTextures.add(dropTexture);
        }

        try {
            // Packs all registered regions with no border or spacing and one pixel of padding per
            // source, then uploads them; a packing failure is only logged, and construction
            // carries on without the atlas being loaded.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }

        // The font rasterises into its own 256 by 256 bilinear atlas, apart from the packed game
        // textures, and is antialiased in ANSWER_BUTTON_FONT_COLOR packed as ARGB.
        BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
        answerButtonFont = FontFactory.create(fontManager, fontTexture, bucketsAnswerButtonFontSize, true, ANSWER_BUTTON_FONT_COLOR.getARGBPackedInt());
        answerButtonFont.load();
    }

    private String getDropTextureName(int i) {
        return getTextureName(DROP_TEXTURE_PREFIX + i);
    }

    private String getBucketBottomTextureName(int i) {
        return getTextureName(BUCKET_BOTTOM_TEXTURE_PREFIX + i);
    }

    public TextureRegion getBucketTopTexture() {
        return bucketTopTexture;
    }

    /**
     * Returns null instead of throwing for indexes outside the list: with 8 colors, -1 and 8 both
     * give null, while 0 to 7 give a region.
     */
    public TextureRegion getBucketBottomTexture(int i) {
        return i >= 0 && i <= bucketBottomTextures.size() - 1 ? bucketBottomTextures.get(i) : null;
    }

    /**
     * Same bounds rule as getBucketBottomTexture: any index outside 0 to size - 1 yields null.
     */
    public TextureRegion getDropTexture(int i) {
        return i >= 0 && i <= dropTextures.size() - 1 ? dropTextures.get(i) : null;
    }

    public TextureRegion getBucketsButton() {
        return bucketsButton;
    }

    public Font getAnswerButtonFont() {
        return answerButtonFont;
    }
}
