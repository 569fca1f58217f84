/*
 * Loads World Words data and builds each round's choices. The constructor reads the per-skill
 * level parameters and the dictionary for the device language from plist assets, creates the two
 * fonts and packs normal and pressed button textures for each language into one atlas. pickWords
 * then reads the current level's parameters, picks a random native word, adds its translations as
 * correct choices and random other translations as wrong ones, shuffles them and marks some to
 * hide their flag. The game layer reads the words, native word and counts after that call.
 */
package com.ixrovex.android.rennerix.game.WorldWords;

import android.content.Context;

import com.norrevio.plistreader.PListParser;
import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.andengine.ScaledBitmapTextureAtlasTextureRegionFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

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

public class WorldWordsGameResources extends GameResources
{
	/**
	 * Black for the native word, white for button labels.
	 */
	public static final Color WORDS_FONT_COLOR = new Color(0.0f,0.0f,0.0f);
	public static final Color BUTTON_FONT_COLOR = new Color(1.0f,1.0f,1.0f);
        public static final String WORLD_WORDS_GFX_FOLDER = "gfx/world_words/";
	public static final String BLANK = "blank";
	/**
	 * Keys are language names and the same names with "_pressed" appended.
	 */
	HashMap<String,TextureRegion> textureMap;
	private final Font wordsFont;
	private final Font buttonFont;
	private String nativeWord;
	/**
	 * Rebuilt by each pickWords call; its order is the button order in the game layer.
	 */
	ArrayList<WorldWordsChoice> words;
	private final int MAX_NUM_OF_CHOICES = 6;
	private final int MIN_NUM_OF_CHOICES = 2;
	private final int MIN_NUM_OF_CORRECT = 1;
	private int numOfChoices;
	private int numOfCorrects;
	private int numOfFlagsToHide;
	private float hideIncorrectChoiceInterval;
	private boolean showHint;
	private boolean showHintAfterIncorrect;
	private String currentLanguage;
	/**
	 * languages maps a device language to a comma-separated list of word languages; dictionary
	 * maps each word language to a map from keyword to the translated word.
	 */
	private HashMap languages;
	private HashMap dictionary;
	/**
	 * One parameter map per level, indexed by the activity's current level index.
	 */
	private ArrayList params;
	GameActivity gameActivity;
	BuildableBitmapTextureAtlas buildableBitmapTextureAtlas;
	
	/**
	 * Bonus per skill, looked up with the lowercased skill name.
	 */
	private static final HashMap<String, Integer> consecutiveBonuses = new HashMap<String, Integer>(){
		{
			put("beginner", 5);
			put("intermediate", 10);
			put("advanced", 30);
		}
	};
	
	
	public WorldWordsGameResources(final Context context, final TextureManager textureManager, final FontManager fontManager, final SoundManager soundManager, final float cameraWidth, final float cameraHeight, final VertexBufferObjectManager vertexBufferObjectManager, LayoutConfig layoutConfig)
	{
		super(context, textureManager, fontManager, soundManager, cameraWidth, cameraHeight,vertexBufferObjectManager, layoutConfig);
                ScaledBitmapTextureAtlasTextureRegionFactory.setAssetBasePath(WORLD_WORDS_GFX_FOLDER);
		gameActivity = (GameActivity) context;
		GameSkill gameSkill = gameActivity.getGameSkill();
		gameSkill.setConsecutiveBonus(consecutiveBonuses.get(gameSkill.toString().toLowerCase()));
		//Initialize xml parser with game parameters file
		
                ArrayList<String> supportedLanguages = new ArrayList(Arrays.asList("en", "de", "es", "fr", "it", "ja", "ko", "pt", "zh-Hans"));
                try 
		{
			PListParser parser = new PListParser(context.getResources().getAssets().open("game-parameters/WorldWordsParameters.xml"));
			HashMap root = (HashMap) parser.root;
			// params stays null if the file can't be opened, and pickWords needs it.
			this.params = (ArrayList) root.get(gameSkill.toString().toLowerCase());
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		//Initialize xml parser with current language dictionary
		try
		{
			this.currentLanguage = Locale.getDefault().getLanguage();
			// Chinese is mapped to the zh-Hans list before the support check, so fr loads
			// WorldWords-fr.xml and an unlisted language loads WorldWords-en.xml.
			this.currentLanguage = "zh".equals(this.currentLanguage) ? "zh-Hans" : this.currentLanguage;
                        this.currentLanguage = supportedLanguages.contains(this.currentLanguage) ? this.currentLanguage: "en";
			String wordFile = "WorldWords-" + this.currentLanguage;
			PListParser parser = new PListParser(gameActivity.getResources().getAssets().open("word-lists/" + wordFile + ".xml"));
			HashMap root = (HashMap) parser.root;
			this.dictionary = (HashMap) root.get(gameSkill.toString().toLowerCase());
		}
		catch(IOException e)
		{
			e.printStackTrace(); 
		}
		
		// Each font gets its own 512 by 1024 atlas; the local variable is reused for the second
		// one.
		BitmapTextureAtlas atlas = new BitmapTextureAtlas(textureManager, 512, 1024, TextureOptions.BILINEAR);
		buttonFont = FontFactory.create(fontManager, atlas, 40, true, BUTTON_FONT_COLOR.getARGBPackedInt());
        buttonFont.load();
		// Created before addToTextureMap runs, because every button region is added to this atlas.
		buildableBitmapTextureAtlas = new BuildableBitmapTextureAtlas(textureManager, getAtlasSize(), getAtlasSize(), TEXTURE_OPTION);
		
		atlas = new BitmapTextureAtlas(textureManager, 512, 1024, TextureOptions.BILINEAR);
		wordsFont = FontFactory.create(fontManager, atlas, 72, true, WORDS_FONT_COLOR.getABGRPackedInt());
        wordsFont.load();
        
        this.textureMap = new HashMap<String,TextureRegion>();
                
                // The layer looks textures up by a choice's language, so the language names in the
                // parameter and word files must match these names.
                ArrayList<String> countries = new ArrayList(Arrays.asList("chinese", "english", "french", "german", "italian", "japanese", "korean", "portuguese", "spanish"));
		
		for(String country : countries)
                {
                    addToTextureMap(country);
                }
        
        // Packing comes last, after every region has been added.
        loadTextures();
	}
		
	public void validateParameters()
	{
		// Choices are clamped to 2..6 first, then corrects to 1..choices and hidden flags to at
		// most choices; 9 choices and 0 corrects become 6 and 1.
		this.numOfChoices = this.numOfChoices >= MIN_NUM_OF_CHOICES?this.numOfChoices:MIN_NUM_OF_CHOICES;
		this.numOfChoices = this.numOfChoices > MAX_NUM_OF_CHOICES?MAX_NUM_OF_CHOICES:this.numOfChoices;
		this.numOfCorrects = this.numOfCorrects < MIN_NUM_OF_CORRECT?MIN_NUM_OF_CORRECT:this.numOfCorrects;
		this.numOfCorrects = this.numOfCorrects > this.numOfChoices?this.numOfChoices:this.numOfCorrects;
		this.numOfFlagsToHide = this.numOfFlagsToHide > this.numOfChoices?this.numOfChoices:this.numOfFlagsToHide;
	}
	
	//randomly picks a word from the dictionary
	//and builds the list of choices for it
	public void pickWords()
	{
		this.words = new ArrayList<WorldWordsChoice>();
		// Each call rereads the level's values, replacing the earlier ones.
		HashMap currentParam = (HashMap)this.params.get(gameActivity.getCurrentLevelIndex());
		this.languages = (HashMap) currentParam.get("languages");
		this.hideIncorrectChoiceInterval = (Float) currentParam.get("hideIncorrectChoiceInterval");
		// Boolean options are stored as the string "true"; the flag count below is a string parsed
		// as an int.
		this.showHintAfterIncorrect = currentParam.get("showHintAfterIncorrect").equals("true")?true:false;
		this.numOfChoices = (Integer) currentParam.get("numberOfChoices");
		this.numOfCorrects = (Integer) currentParam.get("numberOfCorrect");
		this.showHint = currentParam.get("showHint").equals("true")?true:false;
		this.numOfFlagsToHide = Integer.parseInt((String) currentParam.get("numberOfFlagsToHide"));
		
		//Choose languages from params here
                String languageChoices;
                // A device language with no entry uses the single list "en".
                if(this.languages.containsKey(this.currentLanguage))
                {
                    languageChoices = (String) this.languages.get(this.currentLanguage);
                }
                else
                {
                    languageChoices = "en";
                }
                
		String[] choices = languageChoices.split(",");
		choices.toString();
		
		// One language is chosen at random, and a random keyword from its map becomes the native
		// word.
		int randomChoice = new Random(System.nanoTime()).nextInt(choices.length);
		HashMap randomSet = (HashMap) this.dictionary.get(choices[randomChoice]);
		Object[] randomArray = randomSet.keySet().toArray();
		this.nativeWord = (String) randomArray[new Random(System.nanoTime()).nextInt(randomArray.length)];
		
		//languages for the correct choices, taken from the end
		ArrayList langstack = new ArrayList<String>();
		for(String c : choices)
		{
			langstack.add(c);
		}
		
		// Correct choices take languages from the end of the list, one each; more corrects than
		// languages stop once every language has been used.
		for(int i = 0; i < this.numOfCorrects;i++)
		{
			WorldWordsChoice choice = new WorldWordsChoice();
			choice.setKeyword(this.nativeWord);
                        // With languages "french,german,spanish" and 2 corrects, i 0 takes spanish
                        // and i 1 takes german.
                        int lastObjIndex = langstack.size() - i - 1;
			choice.setLanguage((String) langstack.get(lastObjIndex));
			HashMap langWords = (HashMap) this.dictionary.get(choice.getLanguage());
			choice.setWord((String) langWords.get(this.nativeWord));
			this.words.add(choice);
                        
                        if(i + 1 >= langstack.size())
                            break;
		}
		
                // Reset to the number of correct choices actually built, which the layer compares
                // with its tap count.
                numOfCorrects = words.size();
                
		// Fills the remaining slots with random language and keyword pairs, retrying while an
		// equal choice is already listed.
		for(int i = words.size(); i < this.numOfChoices; i++)
		{
			WorldWordsChoice choice;
			while(true)
			{
				choice = new WorldWordsChoice();
				int randomLang = new Random(System.nanoTime()).nextInt(choices.length);
				choice.setLanguage(choices[randomLang]);
				Set keyset = ((HashMap) this.dictionary.get(choice.getLanguage())).keySet();
				Object[] keywords = keyset.toArray();
				int randomKey = new Random(System.nanoTime()).nextInt(keywords.length);
				choice.setKeyword((String) keywords[randomKey]);
				choice.setWord((String) ((HashMap)this.dictionary.get(choice.getLanguage())).get(choice.getKeyword()));				
				
				// Relies on WorldWordsChoice equality to detect a repeat.
				if(!this.words.contains(choice))
					break;
			}
			
			
			this.words.add(choice);
			
		}
		
		// Shuffling first makes the hidden-flag choices, the first numOfFlagsToHide after it, a
		// random subset.
		Collections.shuffle(this.words,new Random(System.nanoTime()));
		for(int i = 0; i < this.numOfFlagsToHide; i++)
		{
			WorldWordsChoice choice = this.words.get(i);
			choice.setHideFlag(true);
		}
		
	}
	/**
	 * Loads the normal and pressed button image for one language name into the shared atlas,
	 * resolving file names through getTextureName.
	 */
	public void addToTextureMap(String country)
	{
		TextureRegion textureRegion = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, gameActivity, getTextureName("WW_iPad_" + country + "_button"));
		this.textureMap.put(country, textureRegion);
		
		TextureRegion textureRegion_pressed = ScaledBitmapTextureAtlasTextureRegionFactory.createFromAsset(buildableBitmapTextureAtlas, gameActivity, getTextureName("WW_iPad_" + country + "_button_pressed"));
		this.textureMap.put(country + "_pressed", textureRegion_pressed);
	}
	
	public void loadTextures()
	{
		try{
			// Packs all regions with a spacing of 1 between sources, then loads the atlas; if
			// packing throws, the exception is ignored and load is skipped.
			this.buildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<>(0, 1, 0));
			this.buildableBitmapTextureAtlas.load();
		} 
		catch (ITextureAtlasBuilder.TextureAtlasBuilderException e)
		{
				
		}
	}

	/**
	 * The layer uses this to size the partial credit for each correct pick.
	 */
	public int getNumOfChoices() {
		return numOfChoices;
	}
	
	public Font getWordsFont() {
		return wordsFont;
	}

	public String getNativeWord() {
		return nativeWord;
	}

	/**
	 * Same order as the layer's buttons, which index into it on touch.
	 */
	public ArrayList<WorldWordsChoice> getWords() {
		return words;
	}

	public Font getButtonFont() {
		return buttonFont;
	}

	public float getHideIncorrectChoiceInterval() {
		return hideIncorrectChoiceInterval;
	}

	public boolean isShowHintAfterIncorrect() {
		return showHintAfterIncorrect;
	}

	public HashMap<String, TextureRegion> getTextureMap() {
		return textureMap;
	}
	
	/**
	 * After pickWords, the number of correct choices built, which is below the file value when
	 * fewer languages are listed.
	 */
	public int getNumOfCorrects()
	{
		return this.numOfCorrects;
	}

	public boolean isShowHint() {
		return showHint;
	}

	/**
	 * Each flag adds 10 to the score in calculateValue.
	 */
	public int getNumOfFlagsToHide() {
		return numOfFlagsToHide;
	}
}
