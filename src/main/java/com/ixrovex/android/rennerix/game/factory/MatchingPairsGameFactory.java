/*
 * Builds the matching-pairs game. Each level line of four whole numbers becomes a
 * MatchingPairsGameLevel. One MatchingPairsGameResources, built from the activity's managers and
 * the camera size, is handed to every layer from getLayer.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameLevel;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;
import com.ixrovex.android.rennerix.game.matchingpairs.MatchingPairsGameLayer;
import com.ixrovex.android.rennerix.game.matchingpairs.MatchingPairsGameLevel;
import com.ixrovex.android.rennerix.game.matchingpairs.MatchingPairsGameResources;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class MatchingPairsGameFactory extends GameFactory {

	/**
	 * Lines with more or fewer than four fields are skipped.
	 */
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 4;

	private final MatchingPairsGameResources gameResources;

	public MatchingPairsGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);

		Camera camera = gameActivity.getEngine().getCamera();

		gameResources = new MatchingPairsGameResources(gameActivity, gameActivity.getTextureManager(),
				gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(),
				gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene,
							  AnswerListener answerListener) {
		return new MatchingPairsGameLayer(pX, pY, pWidth, pHeight, gameResources, gameScene, answerListener);
	}

	@Override
	public GameResources getResources() {
		return gameResources;
	}

	/**
	 * The base constructor invokes this while gameResources is still null, so it must use only
	 * params.
	 */
	@Override
	protected GameLevel createLevel(String[] params) {
		MatchingPairsGameLevel level = null;
		if (params != null && params.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
				// Fields are type, columns, rows and pairs, with columns before rows; for example
				// "1\t4\t3\t6" gives type 1, 4 columns, 3 rows and 6 pairs.
				int type = Integer.parseInt(params[0]);
				int cols = Integer.parseInt(params[1]);
				int rows = Integer.parseInt(params[2]);
				int pairs = Integer.parseInt(params[3]);

				level = new MatchingPairsGameLevel(type, cols, rows, pairs);
			} catch (Exception ex) {
				// ignore malformed parameters
			}
		}

		// Null when the count is wrong or a field fails to parse, and the base class then leaves
		// the line out.
		return level;
	}
}
