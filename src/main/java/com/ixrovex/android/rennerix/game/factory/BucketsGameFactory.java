/*
 * Builds the buckets game. The base constructor reads the level lines, and createLevel parses each
 * one into a BucketsGameLevel from eleven tab-separated fields that mix whole numbers and
 * decimals. A single BucketsGameResources, sized to the camera, backs every layer that getLayer
 * creates.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.buckets.BucketsGameLayer;
import com.ixrovex.android.rennerix.game.buckets.BucketsGameLevel;
import com.ixrovex.android.rennerix.game.buckets.BucketsGameResources;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class BucketsGameFactory extends GameFactory {

	/**
	 * A line with any other field count yields no level.
	 */
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 11;

	private final BucketsGameResources gameResources;

	public BucketsGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);

		Camera camera = gameActivity.getEngine().getCamera();

		gameResources = new BucketsGameResources(gameActivity, gameActivity.getTextureManager(),
				gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(),
				gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene,
							  AnswerListener answerListener) {
		return new BucketsGameLayer(pX, pY, pWidth, pHeight, gameResources, gameScene, answerListener);
	}

	@Override
	public BucketsGameResources getResources() {
		return gameResources;
	}

	/**
	 * The base constructor calls this before gameResources is assigned, so it depends only on
	 * params.
	 */
	@Override
	protected BucketsGameLevel createLevel(String[] params) {
		BucketsGameLevel level = null;
		if (params != null && params.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
                // Fields 0 to 5, 8 and 9 must be whole numbers, and "2.5" in any of them throws
                // and drops the line; fields 6, 7 and 10 go through Float.parseFloat, which
                // accepts "2.5".
                int buckets = Integer.parseInt(params[0]);
                int dropsMin = Integer.parseInt(params[1]);
                int dropsMax = Integer.parseInt(params[2]);
                int bucketsDistMin = Integer.parseInt(params[3]);
                int bucketsDistMax = Integer.parseInt(params[4]);
                int fallingSpeed = Integer.parseInt(params[5]);
                float dropsDelayMin = Float.parseFloat(params[6]);
                float dropsDelayMax = Float.parseFloat(params[7]);
                int fallingAngleMax = Integer.parseInt(params[8]);
                // Only exactly 1 makes the buckets finish at the same time; 2 or -1 leave it off,
                // unlike the zero test used by other factories.
                boolean sameTimeFinish = Integer.parseInt(params[9]) == 1;
                float dropsIntervalVariation = Float.parseFloat(params[10]);

				// Any exception while parsing or building the level is swallowed below, so the
				// line is left out and each later line moves up one index in the level list.
				level = new BucketsGameLevel(buckets, dropsMin, dropsMax, bucketsDistMin, bucketsDistMax, fallingSpeed,
                        dropsDelayMin, dropsDelayMax, fallingAngleMax, sameTimeFinish, dropsIntervalVariation);
			} catch (Exception e) {
				// ignore malformed parameters
			}
		}

		// Null when the field count is wrong or a step threw; the base class then skips this line.
		return level;
	}
}
