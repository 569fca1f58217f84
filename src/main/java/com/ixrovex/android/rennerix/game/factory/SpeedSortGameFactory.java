/*
 * Supplies the speed-sort game to the GameFactory flow. One SpeedSortGameResources is built from
 * the engine camera size at construction, and createLevel parses a three-string row into a
 * SpeedSortGameLevel. getLayer wraps each new SpeedSortGameLayer around that shared resources
 * object. createLevel and getResources narrow their return types to the speed-sort classes, so
 * callers holding this concrete factory need no cast.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.layer.GameLayer;
import com.ixrovex.android.rennerix.game.speedsort.ShapeType;
import com.ixrovex.android.rennerix.game.speedsort.SpeedSortGameLayer;
import com.ixrovex.android.rennerix.game.speedsort.SpeedSortGameLevel;
import com.ixrovex.android.rennerix.game.speedsort.SpeedSortGameResources;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class SpeedSortGameFactory extends GameFactory {

	private final SpeedSortGameResources gameResources;
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 3;
	
	public SpeedSortGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill,
			LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);
		
		Camera camera = gameActivity.getEngine().getCamera();
		this.gameResources = new SpeedSortGameResources(gameActivity, gameActivity.getTextureManager(), gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(), gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	protected SpeedSortGameLevel createLevel(String[] parameters) {
		SpeedSortGameLevel speedSortLevel = null;
		// Anything but exactly three entries, or a null array, returns null without parsing.
		if (parameters != null && parameters.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
				int windowSize = Integer.parseInt(parameters[0]);
				int differentObjects = Integer.parseInt(parameters[1]);
				// The third entry is parsed as an int and mapped through ShapeType.valueOf, so
				// "4,2,1" gives window size 4, 2 different objects and ShapeType.valueOf(1). A
				// non-numeric entry, or any exception from that lookup or the level constructor,
				// is swallowed below and leaves the result null.
				ShapeType shapeType = ShapeType.valueOf(Integer.parseInt(parameters[2]));
				speedSortLevel = new SpeedSortGameLevel(windowSize, differentObjects, shapeType);
			} catch (Exception e) {
			}
		}
		return speedSortLevel;
	}
	
	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene levelScene, AnswerListener answerListener) {
		return new SpeedSortGameLayer(pX, pY, pWidth, pHeight, gameResources, levelScene, answerListener);
	}
	
	@Override
	public SpeedSortGameResources getResources() {
		return gameResources;
	}
	
}
