/*
 * Builds the perfect-patterns game. Each nine-field level line becomes a PerfectPatternsGameLevel,
 * with the second field read as a string of per-shape flags rather than a number. One
 * PerfectPatternsGameResources sized to the camera is shared by all layers. Unlike the other
 * factories here, getLayer also passes the game skill to the layer.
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
import com.ixrovex.android.rennerix.game.perfectpatterns.PerfectPatternsGameLayer;
import com.ixrovex.android.rennerix.game.perfectpatterns.PerfectPatternsGameLevel;
import com.ixrovex.android.rennerix.game.perfectpatterns.PerfectPatternsGameResources;
import com.ixrovex.android.rennerix.game.perfectpatterns.ShapeType;

import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class PerfectPatternsGameFactory extends GameFactory {

	/**
	 * A line must have exactly nine tab-separated fields to yield a level.
	 */
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 9;

	private final PerfectPatternsGameResources gameResources;

	public PerfectPatternsGameFactory(GameActivity gameActivity, GameType gameType, GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);

		Camera camera = gameActivity.getEngine().getCamera();

		gameResources = new PerfectPatternsGameResources(gameActivity, gameActivity.getTextureManager(),
				gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(),
				gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene gameScene,
							  AnswerListener answerListener) {
		// The skill is passed here as an extra argument that the other layers here are not given.
		return new PerfectPatternsGameLayer(pX, pY, pWidth, pHeight, gameResources, gameScene, answerListener, gameSkill);
	}

	@Override
	public GameResources getResources() {
		return gameResources;
	}

	/**
	 * Runs inside the base constructor, before gameResources is set.
	 */
	@Override
	protected GameLevel createLevel(String[] params) {
		PerfectPatternsGameLevel level = null;
		if (params != null && params.length == NUMBER_OF_LEVEL_PARAMETERS) {
			try {
                int shapes = Integer.parseInt(params[0]);
                // Kept as characters, not parsed, and declared final so the list initializer below
                // can read it.
                final char[] shapeTypes = params[1].toCharArray();
                int sequenceTypes = Integer.parseInt(params[2]);
                int patternsCount = Integer.parseInt(params[3]);
                int combinedShapes = Integer.parseInt(params[4]);
                int valLimit = Integer.parseInt(params[5]);
                int gapPosition = Integer.parseInt(params[6]);
                int answersCount = Integer.parseInt(params[7]);
                int sequenceRate = Integer.parseInt(params[8]);

				// The anonymous ArrayList subclass fills itself in its instance initializer:
				// position i of the flag string selects ShapeType.values()[i] when it holds '1'.
				// So "101" picks the first and third shape types, and any other character, such as
				// '0', is skipped.
				List<ShapeType> allTypes = new ArrayList<ShapeType>() {{
					// extract available shapes
					for (int i = 0; i < shapeTypes.length; i++) {
						// check if flag is checked
						if (shapeTypes[i] == '1') {
							// A '1' past the last ShapeType constant throws
							// ArrayIndexOutOfBoundsException, which the catch below turns into a
							// dropped line.
							ShapeType shapeType = ShapeType.values()[i];
							add(shapeType);
						}
					}
				}};

				level = new PerfectPatternsGameLevel(shapes, allTypes, sequenceTypes, patternsCount, combinedShapes, valLimit,
						gapPosition, answersCount, sequenceRate);
			} catch (Exception ex) {
				// ignore malformed parameters
			}
		}

		// Null when the field count is not nine or any step threw.
		return level;
	}
}
