/*
 * Loads everything the blocks round draws. It points the scaled region factory at the blocks
 * graphics folder and registers the grid texture and one block texture per colour index in a
 * single buildable atlas. It then builds and loads that atlas, and finally creates and loads a
 * bold answer-button font. The regions are registered before the build because their atlas
 * positions are only set when the atlas is built. The folder given to setAssetBasePath is static
 * and stays in effect for later factory calls from other code.
 */
package com.ixrovex.android.rennerix.game.blocks;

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

public class BlocksGameResources extends GameResources {
	private static final String TAG = BlocksGameResources.class.getSimpleName();

	public static final String GRID_TEXTURE = "blockcount_grid"; // The rec texture that will used to draw grid
	/**
	 * The block texture that acts as prefix for a color
	 * Used like this BLOCK_TEXTURE_PREFIX + "[color_number]"
	 */
	public static final String BLOCK_TEXTURE_PREFIX = "block_";
	public static final String BLOCKS_GFX_FOLDER = "gfx/blocks/"; // Path containing images
	public static final Color ANSWER_BUTTON_FONT_COLOR = new Color(0.296f, 0.726f, 0.832f);

	/**
	 * Block textures are named from BLOCK_TEXTURE_PREFIX and the indices 0 to 8. Index
	 * BUTTON_COLOR_INDEX is the answer buttons' texture, so BlocksGameLayer colours blocks only
	 * from the other eight.
	 */
	public static final int NUMBER_OF_COLORS = 9;
	public static final int BUTTON_COLOR_INDEX = 7; // Texture for answer button
	public static final int NUMBER_OF_ANSWER_BUTTONS = 4;
	/**
	 * Side length, in cells, of the square grid array; each level's rows × columns area is placed
	 * inside it.
	 */
	public static final int GRID_SIZE = 6;

	private final TextureRegion gridTexture;
	/**
	 * This list contains all possible block textures from each color
	 */
	private final List<TextureRegion> blockTextures;
	private final Font answerButtonFont;

	public BlocksGameResources(final Context context, final TextureManager textureManager, final FontManager fontManager, SoundManager soundManager, final float cameraWidth, final float cameraHeight, final VertexBufferObjectManager vertexBufferObjectManager, final LayoutConfig layoutConfig) {
		super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight, vertexBufferObjectManager, layoutConfig);
		final int blocksAnswerButtonFontSize = layoutConfig.getBlocksAnswerButtonFontSize();

		ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(BLOCKS_GFX_FOLDER);
		// Init buildable texture
		final BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, this.getAtlasSize(), this.getAtlasSize(), GameResources.TEXTURE_OPTION);

		// Grid texture
		final float gridScale = layoutConfig.getBlocksGridScale();
		gridTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, this.getTextureName(GRID_TEXTURE), gridScale);

		// Set block textures
		final float blockScale = layoutConfig.getBlocksBlockScale();
		// Filled in index order, so each list position equals the colour index that
		// getBlockTexture takes.
		blockTextures = new ArrayList<>(BlocksGameResources.NUMBER_OF_COLORS);
		for(int i = 0; i < BlocksGameResources.NUMBER_OF_COLORS; i++) {
			final TextureRegion blockTexture = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, context, this.getBlockTextureName(i), blockScale);
			blockTextures.add(blockTexture);
		}

		// A build failure is only logged: construction carries on, and the regions keep their
		// unplaced 0,0 positions.
		try {
			buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 0, 1));
			buildableBitmapTextureAtlas.load();
		} catch(ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Log.e(TAG, "Error loading textures", e);
		}

		// Answer font
		final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(textureManager, 256, 256, TextureOptions.BILINEAR);
		// The font gets its own 256 × 256 bilinear atlas and is anti-aliased, drawn in
		// ANSWER_BUTTON_FONT_COLOR at the size the layout config gives.
		answerButtonFont = FontFactory.create(fontManager, fontTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), blocksAnswerButtonFontSize, true, ANSWER_BUTTON_FONT_COLOR.getARGBPackedInt());
		answerButtonFont.load();
	}

	private String getBlockTextureName(int i) {
		return this.getTextureName(BLOCK_TEXTURE_PREFIX + i);
	}

	public TextureRegion getGridTexture() {
		return gridTexture;
	}

	public List<TextureRegion> getBlockTextures() {
		return blockTextures;
	}

	public TextureRegion getBlockTexture(int i) {
		// Returns null instead of throwing for an index outside 0 to NUMBER_OF_COLORS - 1, such as
		// -1 or 9.
		return i < 0 || i > blockTextures.size() - 1 ? null : blockTextures.get(i);
	}

	public Font getAnswerButtonFont() {
		return answerButtonFont;
	}
}
