/*
 * Base for each game's factory. getInstance picks the subclass for a GameType. The constructor at
 * once opens the asset file for that type and skill, splits each line on tabs and passes the
 * fields to the subclass's createLevel. Levels that parse are kept in file order, so a level index
 * counts only accepted lines. Subclasses supply the resources and build a new layer on each
 * getLayer call.
 */
package com.ixrovex.android.rennerix.game.factory;

import android.util.Log;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameLevel;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.scene.Scene;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;

public abstract class GameFactory {

	private static final String TAG = GameFactory.class.getSimpleName();
	private static final String GAME_PARAMETERS_FOLDER = "game-parameters/";

	protected GameActivity gameActivity;
	protected GameType gameType;
    protected GameSkill gameSkill;
	/**
	 * Stays null if the parameters file cannot be opened or read, because it is assigned only
	 * after all lines are read.
	 */
	private List<GameLevel> levels;

	/**
	 * Returns null for any GameType not listed in the switch, since the default branch assigns
	 * nothing.
	 */
	public static GameFactory getInstance(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		GameFactory factory = null;

		switch (gameType) {
			case QUICK_BLOCKS:
				factory = new BlocksGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case WORLD_WORDS:
				factory = new WorldWordsGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case STACKED_DISCS:
				factory = new StacksGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case MATCHING_PAIRS:
				factory = new MatchingPairsGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case SHADOW_SHAPES:
				factory = new SilhouettesGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case MEMORY_DROP:
				factory = new MemoryDropGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case COIN_CALC:
				factory = new CoinSolvingGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case BUCKETS:
				factory = new BucketsGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case SPEED_SORT:
				factory = new SpeedSortGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
			case PERFECT_PATTERNS:
				factory = new PerfectPatternsGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
				break;
            case SPOT_THE_DIFFERENCE:
                factory = new SpotDifferenceGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
                break;
            case SYNONYMS:
                factory = new SynonymsGameFactory(gameActivity, gameType, gameSkill, layoutConfig);
                break;
			default:
		}

		return factory;
	}

	/**
	 * createLevels runs here, before any subclass constructor body, so subclass fields are still
	 * unset when createLevel is called.
	 */
	public GameFactory(GameActivity activity, GameType gameType, GameSkill gameSkill) {
		gameActivity = activity;
        this.gameType = gameType;
        this.gameSkill = gameSkill;
		createLevels();
	}

	/**
	 * levelIdx must lie between 0 and getMaxLevelIndex(); outside that range List.get throws
	 * IndexOutOfBoundsException.
	 */
	public GameLevel getLevel(int levelIdx) {
		return levels.get(levelIdx);
	}

	public int getMaxLevelIndex() {
		// Size minus one: five loaded levels give 4, and an empty list gives -1.
		return CollectionUtils.size(levels) - 1;
	}

	public abstract GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene, AnswerListener answerListener);

	public abstract GameResources getResources();

	/**
	 * The path is relative to the assets root: the fixed folder, then the type's file name and the
	 * skill's suffix, joined with no separator.
	 */
	protected String getParametersFilePath() {
		StringBuilder filePath = new StringBuilder();

		filePath.append(GAME_PARAMETERS_FOLDER);
		filePath.append(gameType.getParamsFileName());
		filePath.append(gameSkill.getParamsFileSuffix());

		return filePath.toString();
	}

	private void createLevels() {

		InputStream paramsInput = null;

		try {
			paramsInput = gameActivity.getAssets().open(getParametersFilePath());
			List<String> lines = IOUtils.readLines(paramsInput);

			// Sized for every line, though rejected lines are never added.
			levels = new ArrayList<>(lines.size());
			GameLevel level;

			for (String line : lines) {
				// String.split drops trailing empty fields, so a blank line becomes one empty
				// field and "1\t2\t\t" becomes two; each subclass's field-count check then rejects
				// both.
				String[] params = line.split("\t");
				level = createLevel(params);

				if (level != null) {
					levels.add(level);
				}
			}

		} catch (IOException ex) {
			// The error is only logged, and the factory is still built with levels left null.
			Log.e(TAG, "Error loading levels", ex);
		} finally {
			// closeQuietly also handles a null stream when open itself failed.
			IOUtils.closeQuietly(paramsInput);
		}
	}

	protected abstract GameLevel createLevel(String[] params);
}
