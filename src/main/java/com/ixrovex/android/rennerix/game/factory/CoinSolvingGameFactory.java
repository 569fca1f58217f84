/*
 * Builds the coin-solving game. createLevel reads four whole numbers from each level line into a
 * CoinSolvingGameLevel. The constructor creates one CoinSolvingGameResources from the activity's
 * managers and the camera size, and every layer from getLayer shares it.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameLevel;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.coinsolving.CoinSolvingGameLayer;
import com.ixrovex.android.rennerix.game.coinsolving.CoinSolvingGameLevel;
import com.ixrovex.android.rennerix.game.coinsolving.CoinSolvingGameResources;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class CoinSolvingGameFactory extends GameFactory {

	/**
	 * Exactly four tab-separated fields are accepted per line.
	 */
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 4;

	private final CoinSolvingGameResources gameResources;

	public CoinSolvingGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);

		Camera camera = gameActivity.getEngine().getCamera();

		gameResources = new CoinSolvingGameResources(gameActivity, gameActivity.getTextureManager(),
				gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(),
				gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene,
							  AnswerListener answerListener) {
		return new CoinSolvingGameLayer(pX, pY, pWidth, pHeight, gameResources, gameScene, answerListener);
	}

	@Override
	public GameResources getResources() {
		// Returns the same instance on every call, created once in the constructor.
		return gameResources;
	}

	/**
	 * Runs from the base constructor, before gameResources exists, so only params may be used.
	 */
	@Override
	protected GameLevel createLevel(String[] params) {
		CoinSolvingGameLevel level = null;
		if (params != null && params.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
                // Order is minimum coins, maximum coins, maximum difference and highest coin
                // value; for example "2\t4\t1\t5" becomes CoinSolvingGameLevel(2, 4, 1, 5).
                int minCoins = Integer.parseInt(params[0]);
				int maxCoins = Integer.parseInt(params[1]);
				int maxDiff = Integer.parseInt(params[2]);
				int coinMaxValue = Integer.parseInt(params[3]);

				level = new CoinSolvingGameLevel(minCoins, maxCoins, maxDiff, coinMaxValue);
			} catch (Exception e) {
				// ignore malformed parameters
			}
		}

		// Null for a wrong field count or for any parse or constructor exception; the caller then
		// skips the line.
		return level;
	}
}
