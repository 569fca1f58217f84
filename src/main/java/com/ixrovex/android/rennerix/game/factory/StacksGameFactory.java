/*
 * Provides the stacks game to the GameFactory flow. The constructor builds one StacksGameResources
 * from the engine camera size, and createLevel decodes a four-string parameter row into a
 * StacksGameLevel. getLayer builds a StacksGameLayer on that shared resources object. The last two
 * entries of a row are numeric flags that createLevel turns into booleans before the level is
 * built.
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
import com.ixrovex.android.rennerix.game.stacks.StacksGameLayer;
import com.ixrovex.android.rennerix.game.stacks.StacksGameLevel;
import com.ixrovex.android.rennerix.game.stacks.StacksGameResources;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class StacksGameFactory extends GameFactory {

	private final StacksGameResources gameResources;
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 4;
	
	public StacksGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);
		
		Camera camera = gameActivity.getEngine().getCamera();
		this.gameResources = new StacksGameResources(gameActivity, gameActivity.getTextureManager(), gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(), gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	protected GameLevel createLevel(String[] parameters) {
		StacksGameLevel stacksGameLevel = null;
		// A null array, or a length other than four, returns null without parsing.
		if (parameters != null && parameters.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
				int stackSize = Integer.parseInt(parameters[0]);
				int numberOfChoices = Integer.parseInt(parameters[1]);
				// Both booleans start false, so any flag value not matched below leaves its option
				// off.
				boolean sameColorsInAnswers = false;
				boolean coneShape = false;
				int sameColorsFlag = Integer.parseInt(parameters[2]);
				// Only the value 2 enables same colours in answers; 0, 1 or any other number keeps
				// it false. For example, the row "5,3,2,1" gives stack size 5, 3 choices, same
				// colours on and cone on, while "5,3,1,0" turns both off.
				if ( sameColorsFlag == 2) {
					sameColorsInAnswers = true;
				}
				// Only the value 1 turns on the cone shape; any other number leaves it off.
				int coneShapeFlag = Integer.parseInt(parameters[3]);
				if ( coneShapeFlag == 1) {
					coneShape = true;
				}
		
				stacksGameLevel = new StacksGameLevel(stackSize, numberOfChoices, sameColorsInAnswers, coneShape);
			} catch (Exception e) {
			}
		}
		// Null if the row length was wrong, any entry was not a parsable int, or the level
		// constructor threw.
		return stacksGameLevel;
	}
	
	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene levelScene, AnswerListener answerListener) {
		return new StacksGameLayer(pX, pY, pWidth, pHeight, gameResources, levelScene, answerListener);
	}
	
	@Override
	public GameResources getResources() {
		return gameResources;
	}
	
}
