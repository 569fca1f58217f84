/*
 * Supplies the synonyms game to the GameFactory flow. One SynonymsGameResources is built from the
 * engine camera size at construction, and getLayer creates a SynonymsGameLayer over those shared
 * resources. createLevel builds a SynonymsGameLevel whose point total depends only on the skill
 * passed to the superclass, not on any level parameters.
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
import com.ixrovex.android.rennerix.game.synonyms.SynonymsGameLayer;
import com.ixrovex.android.rennerix.game.synonyms.SynonymsGameLevel;
import com.ixrovex.android.rennerix.game.synonyms.SynonymsGameResources;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class SynonymsGameFactory extends GameFactory {

	private final SynonymsGameResources gameResources;
	
	public SynonymsGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill,
			LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);
	
		Camera camera = gameActivity.getEngine().getCamera();
		this.gameResources = new SynonymsGameResources(gameActivity, gameActivity.getTextureManager(), gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(), gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	protected GameLevel createLevel(String[] parameters) {
		SynonymsGameLevel synonymsGameLevel = null;
		// The parameters array is never read, so a null or empty row still yields a level.
		try {
			// 25 stays for any skill whose name is not BEGINNER, INTERMEDIATE or ADVANCED; those
			// three map to 120, 140 and 200.
			int totalPoints = 25;
			// Skills are compared by their constant names as strings, so renaming a GameSkill
			// constant would fall back to 25. A null gameSkill throws here, and the catch turns
			// that into a null level.
			if ( gameSkill.name().equals("BEGINNER") ) {
				totalPoints = 120;
			} else if ( gameSkill.name().equals("INTERMEDIATE") ) {
				totalPoints = 140;
			} else if ( gameSkill.name().equals("ADVANCED") ) {
				totalPoints = 200;
			}
			synonymsGameLevel = new SynonymsGameLevel(totalPoints);
		} catch (Exception e) {
		}
		return synonymsGameLevel;
	}
	
	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene levelScene, AnswerListener answerListener) {
		return new SynonymsGameLayer(pX, pY, pWidth, pHeight, gameResources, levelScene, answerListener);
	}
	
	@Override
	public GameResources getResources() {
		return gameResources;
	}
	
}
