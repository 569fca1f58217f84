/*
 * Builds the memory-drop game. Each four-field level line becomes a MemoryDropGameLevel holding a
 * shape type, drop and answer counts and a shuffle flag. A single MemoryDropGameResources sized to
 * the camera is shared by every layer that getLayer creates.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;
import com.ixrovex.android.rennerix.game.memorydrop.MemoryDropGameLayer;
import com.ixrovex.android.rennerix.game.memorydrop.MemoryDropGameLevel;
import com.ixrovex.android.rennerix.game.memorydrop.MemoryDropGameResources;
import com.ixrovex.android.rennerix.game.memorydrop.ShapeType;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class MemoryDropGameFactory extends GameFactory {

	/**
	 * Any other field count leaves the line without a level.
	 */
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 4;

	private final MemoryDropGameResources gameResources;

	public MemoryDropGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);

		Camera camera = gameActivity.getEngine().getCamera();

		gameResources = new MemoryDropGameResources(gameActivity, gameActivity.getTextureManager(),
				gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(),
				gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene,
							  AnswerListener answerListener) {
		return new MemoryDropGameLayer(pX, pY, pWidth, pHeight, gameResources, gameScene, answerListener);
	}

	@Override
	public MemoryDropGameResources getResources() {
		return gameResources;
	}

	/**
	 * The base constructor calls this before gameResources is set, so only params are available.
	 */
	@Override
	protected MemoryDropGameLevel createLevel(String[] params) {
		MemoryDropGameLevel level = null;
		if (params != null && params.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
				// The first field is parsed as an integer and passed to ShapeType.valueOf; any
				// exception thrown there drops the whole line.
				ShapeType shapeType = ShapeType.valueOf(Integer.parseInt(params[0]));
				// For example "2\t5\t3\t0" gives five drops, three answers and no shuffling, with
				// the shape from code 2.
				int dropsCount = Integer.parseInt(params[1]);
				int answersCount = Integer.parseInt(params[2]);
				// Any nonzero value turns shuffling on.
				boolean shufflePieces = Integer.parseInt(params[3]) == 0 ? false : true;

				level = new MemoryDropGameLevel(shapeType, dropsCount, answersCount, shufflePieces);
			} catch (Exception ex) {
				// ignore malformed parameters
			}
		}

		// Null when the field count is wrong or any step threw, so the caller skips the line.
		return level;
	}
}
