/*
 * Loads the synonyms game's textures, fonts and word list for the player's skill, and picks each
 * round's word pair. The constructor reads the skill, sets the bonus and whether unrelated pairs
 * exist, parses the word list and calls generateWords once before building the atlas. Each later
 * generateWords call overwrites firstWord, secondWord, synOrAnt and isUnrelated. The layer reads
 * these through the getters, so they always describe the latest round.
 */
package com.ixrovex.android.rennerix.game.synonyms;

import android.content.Context;
import android.util.Log;

import com.norrevio.plistreader.PListParser;
import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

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

public class SynonymsGameResources extends GameResources {

	private static final String TAG = SynonymsGameResources.class
			.getSimpleName();

	public static final String SYNONYMS_GFX_FOLDER = "gfx/synonyms/";
	public static final String SYNONYMS_BG = "SA_word_box-hd";
	public static final String SYNONYMS_BUTTON = "SA_btn";

	/**
	 * Bonus for each lowercase skill name: beginner and intermediate give 10, advanced gives 20.
	 */
	private static final HashMap<String, Integer> consecutiveBonuses = new HashMap<String, Integer>() {

		{
			put("beginner", 10);
			put("intermediate", 10);
			put("advanced", 20);
		}
	};

	private final TextureRegion firstButton;
	private final TextureRegion secondButton;
	private final TextureRegion whiteBgTexture;
	private final Font buttonFont;
	private final Font wordsFont;

	/**
	 * True only for the advanced skill; then about one round in four pairs unrelated words.
	 */
	private boolean hasUnrelated;
	private boolean isUnrelated;
	private String firstWord;
	private String secondWord;
	private String synOrAnt;
	/**
	 * Map for the current skill, with keys "synonyms" and "antonyms", each mapping a word to a
	 * list of its related words.
	 */
	private HashMap wordList;

	// ------------------------
	// Fonts
	// ------------------------
	public static final Color BUTTON_FONT_COLOR = new Color(1, 1, 1);
	public static final Color WORDS_FONT_COLOR = new Color(0, 0, 0);

	public SynonymsGameResources(final Context pContext,

	final TextureManager pTextureManager, final FontManager pFontManager,
			final SoundManager pSoundManager, float pCameraWidth,
			float pCameraHeight,
			final VertexBufferObjectManager pVertexBufferObjectManager,
			final LayoutConfig pLayoutConfig) {
		super(pContext, pTextureManager, pFontManager, pSoundManager,
				pCameraWidth, pCameraHeight, pVertexBufferObjectManager,
				pLayoutConfig);

		ScaledBitmapTextureAtlasTextureRegionFactory
				.setAssetBasePath(SYNONYMS_GFX_FOLDER);

		BuildableBitmapTextureAtlas buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(
				pTextureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);

		// get basic settings from GameSkill
		GameSkill gameSkill = ((GameActivity)pContext).getGameSkill();
		gameSkill.setConsecutiveBonus(consecutiveBonuses.get(gameSkill
				.toString().toLowerCase()));
		// Must be set before generateWords is called below, since generateWords reads it.
		hasUnrelated = gameSkill.toString().toLowerCase().equals("advanced");

		try {
			// The asset's root maps lowercase skill names to that skill's word list; generateWords
			// needs wordList, so it is called only after the lookup.
			PListParser xmlParser = new PListParser(pContext.getResources()
					.getAssets().open("word-lists/SynonymsWords.xml"));
			HashMap words = (HashMap) xmlParser.root;
			wordList = (HashMap) words
					.get(gameSkill.toString().toLowerCase());
			generateWords();
		} catch (IOException e) {
			e.printStackTrace();
		}

		int buttonFontSize = LayoutConfig.getSynonymButtonFontSize();

		// Both button regions load the same image. Regions get their place in the atlas only when
		// build() runs below, so all three are created first.
		this.firstButton = ScaledBitmapTextureAtlasTextureRegionFactory
				.createFromAsset(buildableBitmapTextureAtlas, pContext,
						getTextureName(SYNONYMS_BUTTON));
		this.secondButton = ScaledBitmapTextureAtlasTextureRegionFactory
				.createFromAsset(buildableBitmapTextureAtlas, pContext,
						getTextureName(SYNONYMS_BUTTON));
		this.whiteBgTexture = ScaledBitmapTextureAtlasTextureRegionFactory
				.createFromAsset(buildableBitmapTextureAtlas, pContext,
						getTextureName(SYNONYMS_BG));

		BitmapTextureAtlas buttonFontTexture = new BitmapTextureAtlas(
				pTextureManager, 256, 256, TextureOptions.BILINEAR);
		// Button text is drawn in white at the layout's size, and word text in black at size 72 on
		// a 512 by 1024 atlas.
		this.buttonFont = FontFactory.create(pFontManager, buttonFontTexture,
				buttonFontSize, true, BUTTON_FONT_COLOR.getARGBPackedInt());
		this.buttonFont.load();
		BitmapTextureAtlas wordsFontTexture = new BitmapTextureAtlas(
				pTextureManager, 512, 1024, TextureOptions.BILINEAR);
		this.wordsFont = FontFactory.create(pFontManager, wordsFontTexture, 72,
				true, WORDS_FONT_COLOR.getABGRPackedInt());
		this.wordsFont.load();

		try {
			buildableBitmapTextureAtlas
					.build(new BlackPawnTextureAtlasBuilder<>(
							0, 0, 1));
			buildableBitmapTextureAtlas.load();
		} catch (final ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Log.e(TAG, "Error loading textures", e);
		}

	}

	public void generateWords() {
		// nextInt(4) == 0 makes about one round in four unrelated, and nextInt(2) picks synonyms
		// or antonyms half the time each. isUnrelated only matters when hasUnrelated is set.
		isUnrelated = new Random().nextInt(4) == 0;
		synOrAnt = new Random().nextInt(2) == 0 ? "synonyms" : "antonyms";
		HashMap thesaurus = (HashMap) wordList.get(synOrAnt);
		Object[] keys = thesaurus.keySet().toArray();
		firstWord = (String)keys[new Random().nextInt(keys.length)];
		// For an unrelated pair, the second word is another key of the same map, redrawn until it
		// differs from the first, so the loop ends only if the map has at least two keys.
		// Otherwise it is drawn from the first word's own list.
		if (hasUnrelated && isUnrelated) {
			do {
				secondWord = (String) keys[new Random().nextInt(keys.length)];
			} while (secondWord.equals(firstWord));
		} else {
			ArrayList words = (ArrayList) thesaurus.get(firstWord);
			secondWord = (String) words.get(new Random().nextInt(words.size()));
		}
	}

	public TextureRegion getFirstButton() {
		return this.firstButton;
	}

	public TextureRegion getSecondButton() {
		return this.secondButton;
	}

	public Font getButtonFont() {
		return this.buttonFont;
	}

	public TextureRegion getWhiteBgTexture() {
		return this.whiteBgTexture;
	}

	public Font getWordsFont() {
		return this.wordsFont;
	}

	public String getSynOrAnt() {
		return synOrAnt;
	}

	public String getSecondWord() {
		return secondWord;
	}

	public String getFirstWord() {
		return firstWord;
	}

	public boolean isHasUnrelated() {
		return hasUnrelated;
	}

	public boolean isUnrelated() {
		return isUnrelated;
	}
}
