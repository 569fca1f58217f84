/*
 * Builds the blocks game for one activity. The base constructor reads the level lines and passes
 * each one to createLevel, which turns six tab-separated numbers into a BlocksGameLevel. This
 * constructor then creates one BlocksGameResources sized to the camera, and every layer from
 * getLayer shares it.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.blocks.BlocksGameLayer;
import com.ixrovex.android.rennerix.game.blocks.BlocksGameLevel;
import com.ixrovex.android.rennerix.game.blocks.BlocksGameResources;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class BlocksGameFactory extends GameFactory {

	/**
	 * A line must split into exactly this many fields; a line with five or seven fields produces
	 * no level.
	 */
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 6;

	private final BlocksGameResources gameResources;

	public BlocksGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);

		Camera camera = gameActivity.getEngine().getCamera();

		gameResources = new BlocksGameResources(gameActivity, gameActivity.getTextureManager(),
				gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(),
				gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene,
							  AnswerListener answerListener) {
		// Each call makes a new layer, and all of them share the one resources object built in the
		// constructor.
		return new BlocksGameLayer(pX, pY, pWidth, pHeight, gameResources, gameScene, answerListener);
	}

	@Override
	public BlocksGameResources getResources() {
		return gameResources;
	}

	/**
	 * The base constructor calls this before gameResources is assigned, so it must rely on params
	 * alone.
	 */
	@Override
	protected BlocksGameLevel createLevel(String[] params) {
		BlocksGameLevel level = null;
		if (params != null && params.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
				// Field order is rows, columns, minimum and maximum shapes, the non-touching flag
				// and the color count; for example "4\t5\t2\t3\t1\t3" gives a 4-by-5 level with
				// two to three shapes, non-touching blocks and three colors.
				int rows = Integer.parseInt(params[0]);
				int columns = Integer.parseInt(params[1]);
				int shapesMin = Integer.parseInt(params[2]);
				int shapesMax = Integer.parseInt(params[3]);
				// Any nonzero value, including negatives, turns on non-touching blocks; only "0" turns
				// it off.
				boolean notTouching = Integer.parseInt(params[4]) == 0 ? false : true;
				int colors = Integer.parseInt(params[5]);

				level = new BlocksGameLevel(rows, columns, shapesMin, shapesMax, notTouching, colors);
			} catch (Exception ex) {
				// ignore malformed parameters
			}
		}

		// Null makes the caller skip the line; for example "4\t5\tx\t3\t1\t3" throws in parseInt
		// and is dropped.
		return level;
	}
}
