/*
 * Supplies the world-words game to the GameFactory flow. The constructor builds one
 * WorldWordsGameResources sized to the engine camera, and getLayer creates a WorldWordsGameLayer
 * over that shared object. createLevel returns a WorldWordsGameLevel built from a fixed argument,
 * and getResources hands back the same resources instance that every layer receives.
 */
package com.ixrovex.android.rennerix.game.factory;

import com.ixrovex.android.rennerix.activities.GameActivity;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameLevel;
import com.ixrovex.android.rennerix.game.GameResources;
import com.ixrovex.android.rennerix.game.GameSkill;
import com.ixrovex.android.rennerix.game.GameType;
import com.ixrovex.android.rennerix.game.LayoutConfig;
import com.ixrovex.android.rennerix.game.WorldWords.WorldWordsGameLayer;
import com.ixrovex.android.rennerix.game.WorldWords.WorldWordsGameLevel;
import com.ixrovex.android.rennerix.game.WorldWords.WorldWordsGameResources;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class WorldWordsGameFactory extends GameFactory {

	private final WorldWordsGameResources gameResources;
	private int NUMBER_OF_LEVEL_PARAMETERS = 3;
	
	public WorldWordsGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill,
			LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);
		
		Camera camera = gameActivity.getEngine().getCamera();
		this.gameResources = new WorldWordsGameResources(gameActivity, gameActivity.getTextureManager(), gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(), gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}
	
	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene levelScene, AnswerListener answerListener) {
		// Each call yields a new layer, and they all share the gameResources built in the
		// constructor.
		return new WorldWordsGameLayer(pX, pY, pWidth, pHeight, gameResources, levelScene, answerListener);
	}
	
	@Override
	public GameResources getResources() {
		return gameResources;
	}

	@Override
	protected GameLevel createLevel(String[] parameters) {
		// The parameters are not read, so every call builds the same level with the constant 10
		// whatever row is passed, including null or empty. A null result comes only from an
		// exception in the level constructor.
		WorldWordsGameLevel worldWordsGameLevel = null;
		try {
				worldWordsGameLevel = new WorldWordsGameLevel(10);
		} catch (Exception e) {
		}
		return worldWordsGameLevel;
	}
	
}
