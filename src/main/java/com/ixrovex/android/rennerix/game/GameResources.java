/*
 * Loads the graphics, fonts and sounds that game scenes draw from, all inside the constructor, and
 * then hands them out through getters. Every texture is packed into one buildable atlas whose side
 * length comes from getAtlasSize. Each file name is resolved by getTextureName, which picks an
 * "-hd" variant when the layout config asks for HD and that asset exists. The game-over image is
 * looked up in a folder named after the device language, with English as the fallback. Failures
 * while building the atlas or loading sounds are caught and only logged.
 */
package com.ixrovex.android.rennerix.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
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

/**
 * The protected getTextureName, getAtlasSize and layoutConfig let subclasses use or override how
 * assets are chosen.
 */
public abstract class GameResources {
    private static final String TAG = GameResources.class.getSimpleName();

    /**
     * Paths are relative to the APK asset root, so COMMON_GFX_FOLDER resolves to "gfx/common/".
     */
    public static final String GFX_FOLDER = "gfx/";
    public static final String COMMON_GFX_FOLDER = GFX_FOLDER + "common/";
    public static final String MFX_FOLDER = "mfx/";

    protected static final String TEXTURE_SUFFIX = ".png";
    /**
     * Replaces the whole ".png" suffix, so "correct" becomes either "correct.png" or
     * "correct-hd.png".
     */
    protected static final String HD_TEXTURE_SUFFIX = "-hd.png";
    protected static final TextureOptions TEXTURE_OPTION = TextureOptions.BILINEAR;

    public static final String SUCCESS_MP3 = "success.mp3";
    public static final String INCORRECT_MP3 = "incorrect.mp3";
    public static final String TICK_MP3 = "tick.mp3";
    public static final String TOCK_MP3 = "tock.mp3";

    private static final String HEADER_SHADOW_TEXTURE = "header_shadow";
    private static final String INGAME_BACKGROUND_TEXTURE = "ingame_background";
    private static final String INGAME_BLUE_BOX_TEXTURE = "ingame_blue_box";
    private static final String GAMEOVER_TEXTURE = "gameover";
    private static final String CORRECT_TEXTURE = "correct";
    private static final String WRONG_TEXTURE = "wrong";
    private static final String HIGHLIGHT_TEXTURE = "speed_game_box_highlight";
    private static final String PAUSE_TEXTURE = "pause_btn";
    private static final String TRANSPARENT_TEXTURE = "transparent";
    private static final String COUNTDOWN_TEXTURE_PREFIX = "countdown";
    /**
     * Countdown images are named countdown1 up to countdown3, and the constructor loads them from
     * the highest number down.
     */
    public static final int NUMBER_OF_COUNTDOWN_NUMBERS = 3;

    private final TextureRegion headerShadowTexture;
    private final TextureRegion ingameBackgroundTexture;
    private final TextureRegion ingameBlueBoxTexture;
    private final TextureRegion gameOverTexture;
    private final TextureRegion correctTexture;
    private final TextureRegion wrongTexture;
    private final TextureRegion highlightTexture;
    private final TextureRegion pauseTexture;
    private final TextureRegion transparentTexture;
    private final List<TextureRegion> countdownTextures;

    private final float cameraWidth;
    private final float cameraHeight;
    private final VertexBufferObjectManager vertexBufferObjectManager;
    private final Font whiteBoldFont;
    private final Font whiteFont;
    /**
     * These four are not final because they are assigned inside a try block; any sound not reached
     * before an IOException stays null.
     */
    private Sound tickSound;
    private Sound tockSound;
    private Sound successSound;
    private Sound incorrectSound;

    protected final LayoutConfig layoutConfig;
    /**
     * Must be assigned before the first getTextureName call, because assetExists opens files
     * through it.
     */
    private AssetManager assetManager;

    public GameResources(
            Context context,
            TextureManager textureManager,
            FontManager fontManager,
            SoundManager soundManager,
            float cameraWidth,
            float cameraHeight,
            VertexBufferObjectManager vertexBufferObjectManager,
            LayoutConfig layoutConfig
    ) {
        this.cameraWidth = cameraWidth;
        this.cameraHeight = cameraHeight;
        this.vertexBufferObjectManager = vertexBufferObjectManager;
        this.layoutConfig = layoutConfig;

        final float textureCorrectWrongScale = layoutConfig.getTextureCorrectWrongScale();
        final float textureGameoverScale = layoutConfig.getTextureGameoverScale();

        Locale currentLanguage = context.getResources().getConfiguration().locale;

        assetManager = context.getResources().getAssets();
        // assetExists reads this base path back, so it has to be set before any texture name is
        // resolved.
        ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(GameResources.COMMON_GFX_FOLDER);

        // Create a texture atlas and its texture regions
        BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
                textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

        headerShadowTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(HEADER_SHADOW_TEXTURE));
        ingameBackgroundTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(INGAME_BACKGROUND_TEXTURE));
        ingameBlueBoxTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(INGAME_BLUE_BOX_TEXTURE));

        // For a German locale this tries "de/gameover" (HD or SD as getTextureName decides) and
        // checks that the file exists. If it is missing, it resolves "en/gameover" the same way
        // without checking it.
        String gameOverResource = getTextureName(currentLanguage.getLanguage() + "/" + GAMEOVER_TEXTURE);
        if (!assetExists(gameOverResource)) {
            gameOverResource = getTextureName("en/" + GAMEOVER_TEXTURE);
        }
        gameOverTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, gameOverResource, textureGameoverScale);

        correctTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(CORRECT_TEXTURE), textureCorrectWrongScale);
        wrongTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(WRONG_TEXTURE), textureCorrectWrongScale);
        highlightTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(HIGHLIGHT_TEXTURE));
        pauseTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(PAUSE_TEXTURE));
        transparentTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                buildableBitmapTextureAtlas, context, getTextureName(TRANSPARENT_TEXTURE));

        // With i going from 0 to 2, the names are countdown3, countdown2 and countdown1, so index
        // 0 holds the first number shown.
        countdownTextures = new ArrayList<TextureRegion>(NUMBER_OF_COUNTDOWN_NUMBERS);
        for (int i = 0; i < NUMBER_OF_COUNTDOWN_NUMBERS; i++) {
            TextureRegion countdownTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(
                    buildableBitmapTextureAtlas, context, getCountdownTextureName(NUMBER_OF_COUNTDOWN_NUMBERS - i));
            countdownTextures.add(countdownTexture);
        }


        try {
            // Regions get their atlas positions only when build runs, and load then uploads the
            // atlas. The builder arguments give no border spacing, no spacing between sources and
            // 1 pixel of padding. If build throws, load is skipped and the error is only logged.
            buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
            buildableBitmapTextureAtlas.load();
        } catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
            Log.e(TAG, "Error loading textures", e);
        }

        int basicFontSize = layoutConfig.getBasicFontSize();
        // Each font gets its own 256x256 atlas. Both fonts are antialiased white; this one uses
        // the bold default typeface, and whiteFont uses the factory's default typeface.
        BitmapTextureAtlas whiteBoldFontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
        whiteBoldFont = FontFactory.create(fontManager, whiteBoldFontTexture,
                Typeface.create(Typeface.DEFAULT, Typeface.BOLD), basicFontSize, true, Color.WHITE_ABGR_PACKED_INT);
        whiteBoldFont.load();

        BitmapTextureAtlas whiteFontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
        whiteFont = FontFactory.create(fontManager, whiteFontTexture,
                basicFontSize, true, Color.WHITE_ABGR_PACKED_INT);
        whiteFont.load();


        // Sound names then resolve under "mfx/", for example "mfx/tick.mp3".
        SoundFactory.setAssetBasePath(GameResources.MFX_FOLDER);
        // All four sounds share one try block, so an IOException on one leaves it and every later
        // sound null.
        try {
            tickSound = SoundFactory.createSoundFromAsset(soundManager, context, TICK_MP3);
            tockSound = SoundFactory.createSoundFromAsset(soundManager, context, TOCK_MP3);
            successSound = SoundFactory.createSoundFromAsset(soundManager, context, SUCCESS_MP3);
            incorrectSound = SoundFactory.createSoundFromAsset(soundManager, context, INCORRECT_MP3);

        } catch (IOException e) {
            Log.e(TAG, "Error loading sounds", e);
        }

    }

    protected String getTextureName(String baseName) {
        String sdFileName = baseName + TEXTURE_SUFFIX;
        String hdFileName = baseName + HD_TEXTURE_SUFFIX;

        // Returns the SD name when HD is off or the HD file is missing; the SD file itself is not
        // checked. For example, with HD on and "pause_btn-hd.png" present, it returns
        // "pause_btn-hd.png".
        return !layoutConfig.useHd() || !assetExists(hdFileName) ? sdFileName : hdFileName;
    }

    /**
     * Tests for existence by opening and closing the asset under the factory's base path; any
     * IOException counts as absent.
     */
    private boolean assetExists(String path) {
        boolean fileExists = false;
        try {
            InputStream inputStream = assetManager.open(ScaledBitmapTextureAtlasTextureRegionFactory.getAssetBasePath() + path);
            inputStream.close();
            fileExists = true;
        } catch (IOException e) {
            // Ignore
        }
        return fileExists;
    }

    /**
     * A layout config whose class is exactly TabletLayoutConfig and that is not at minimum dpi
     * always gets 2048. Every other config gets 4096 when HD is on, otherwise 2048. Subclasses of
     * TabletLayoutConfig fail the exact class check and so follow the HD rule.
     */
    protected int getAtlasSize() {
        int atlasSize = 2048;
        if (layoutConfig.getClass() == TabletLayoutConfig.class) {
            TabletLayoutConfig tabletLayoutConfig = (TabletLayoutConfig) layoutConfig;
            if (!tabletLayoutConfig.isMinDpi()) {
                return atlasSize;
            }
        }
        if (layoutConfig.useHd()) {
            atlasSize = 4096;
        }
        return atlasSize;
    }

    /**
     * For example, 3 resolves "countdown3" to "countdown3.png" or "countdown3-hd.png".
     */
    private String getCountdownTextureName(int countdownIndex) {
        return getTextureName(COUNTDOWN_TEXTURE_PREFIX + countdownIndex);
    }

    public float getCameraWidth() {
        return cameraWidth;
    }

    public float getCameraHeight() {
        return cameraHeight;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return vertexBufferObjectManager;
    }

    public TextureRegion getHeaderShadowTexture() {
        return headerShadowTexture;
    }

    public TextureRegion getIngameBackgroundTexture() {
        return ingameBackgroundTexture;
    }

    public TextureRegion getIngameBlueBoxTexture() {
        return ingameBlueBoxTexture;
    }

    public TextureRegion getGameOverTexture() {
        return gameOverTexture;
    }

    public TextureRegion getCorrectTexture() {
        return correctTexture;
    }

    public TextureRegion getWrongTexture() {
        return wrongTexture;
    }

    public TextureRegion getHighlightTexture() {
        return highlightTexture;
    }

    public TextureRegion getPauseTexture() {
        return pauseTexture;
    }

    public TextureRegion getTransparentTexture() {
        return transparentTexture;
    }

    /**
     * Returns the internal list itself, ordered from 3 down to 1.
     */
    public List<TextureRegion> getCountdownTextures() {
        return countdownTextures;
    }

    public Font getWhiteFont() {
        return whiteFont;
    }

    public Font getWhiteBoldFont() {
        return whiteBoldFont;
    }

    public Sound getTickSound() {
        return tickSound;
    }

    public Sound getTockSound() {
        return tockSound;
    }

    public Sound getSuccessSound() {
        return successSound;
    }

    public Sound getIncorrectSound() {
        return incorrectSound;
    }

    public LayoutConfig getLayoutConfig() {
        return layoutConfig;
    }
}
