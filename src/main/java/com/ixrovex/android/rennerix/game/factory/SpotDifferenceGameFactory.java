/*
 * Hooks the spot-the-difference game into the GameFactory flow. At construction it builds one
 * SpotDifferenceGameResources sized to the current engine camera, and createLevel converts a
 * four-string parameter row into a SpotDifferenceGameLevel. getLayer creates a
 * SpotDifferenceGameLayer over that shared resources object, and getResources returns the same
 * instance that every layer receives.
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
import com.ixrovex.android.rennerix.game.spotdifference.SpotDifferenceGameLayer;
import com.ixrovex.android.rennerix.game.spotdifference.SpotDifferenceGameLevel;
import com.ixrovex.android.rennerix.game.spotdifference.SpotDifferenceGameResources;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class SpotDifferenceGameFactory extends GameFactory {

	/**
	 * Package-private and not final, so other classes in this package can read or reassign it;
	 * getLayer and getResources use whatever value it holds at the time of the call.
	 */
	SpotDifferenceGameResources gameResources;
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 4;
	
	public SpotDifferenceGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill,
			LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);
		
		Camera camera = gameActivity.getEngine().getCamera();
		this.gameResources = new SpotDifferenceGameResources(gameActivity, gameActivity.getTextureManager(), gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(), gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	protected GameLevel createLevel(String[] parameters) {
		SpotDifferenceGameLevel spotDifferenceGameLevel = null;
		// A null array, or any length other than four, skips parsing and yields null.
		if (parameters != null && parameters.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
				// Entries are read strictly by position: objects, colour changes, item positions,
				// additional objects. For example, "6,2,1,0" passes 6, 2, 1 and 0 in that order.
				int numberOfObjects = Integer.parseInt(parameters[0]);
				int colorChanges = Integer.parseInt(parameters[1]);
				int itemPositions = Integer.parseInt(parameters[2]);
				int additionalObjects = Integer.parseInt(parameters[3]);
				spotDifferenceGameLevel = new SpotDifferenceGameLevel(numberOfObjects, colorChanges, itemPositions, additionalObjects);
			} catch (Exception e) {
			}
		}
		// Null here means the row had the wrong length, an entry failed to parse as an int, or the
		// level constructor threw.
		return spotDifferenceGameLevel;
	}
	
	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene levelScene, AnswerListener answerListener) {
		return new SpotDifferenceGameLayer(pX, pY, pWidth, pHeight, gameResources, levelScene, answerListener);
	}
	
	@Override
	public GameResources getResources() {
		return gameResources;
	}
	
}
