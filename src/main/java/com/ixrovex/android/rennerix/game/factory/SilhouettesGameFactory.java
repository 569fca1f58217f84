/*
 * Builds the silhouettes game's parts for the shared GameFactory flow. The constructor creates one
 * SilhouettesGameResources sized to the engine camera, and createLevel turns a six-string
 * parameter row into a SilhouettesGameLevel. getLayer builds a SilhouettesGameLayer on that same
 * resources object. Resources are made once per factory, so every layer it returns shares them,
 * and getResources hands out that same instance.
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
import com.ixrovex.android.rennerix.game.silhouettes.SilhouettesGameLayer;
import com.ixrovex.android.rennerix.game.silhouettes.SilhouettesGameLevel;
import com.ixrovex.android.rennerix.game.silhouettes.SilhouettesGameResources;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;

public class SilhouettesGameFactory extends GameFactory {

	private final SilhouettesGameResources gameResources;
	private static final int NUMBER_OF_LEVEL_PARAMETERS = 6;
	
	public SilhouettesGameFactory(GameActivity gameActivity, GameType gameType,
			GameSkill gameSkill, LayoutConfig layoutConfig) {
		super(gameActivity, gameType, gameSkill);
	
		// The camera's width and height at construction time become the resources' width and
		// height.
		Camera camera = gameActivity.getEngine().getCamera();
		this.gameResources = new SilhouettesGameResources(gameActivity, gameActivity.getTextureManager(), gameActivity.getFontManager(), gameActivity.getSoundManager(), camera.getWidth(), camera.getHeight(), gameActivity.getVertexBufferObjectManager(), layoutConfig);
	}

	@Override
	protected GameLevel createLevel(String[] parameters) {
		SilhouettesGameLevel silhouettesGameLevel = null;
		// A null array, or any count other than exactly six, skips parsing and returns null; for
		// example, a five-entry row yields null.
		if (parameters != null && parameters.length == NUMBER_OF_LEVEL_PARAMETERS) {
			// A non-numeric entry such as "x" makes parseInt throw, and the empty catch turns that
			// into a null level, as it does for any exception from the level constructor.
			try {
				int shapeType = Integer.parseInt(parameters[0]);
				int numberOfRows = Integer.parseInt(parameters[1]);
				int numberOfColumns = Integer.parseInt(parameters[2]);
				int numberOfSilhouettes = Integer.parseInt(parameters[3]);
				int piecesRotated = Integer.parseInt(parameters[4]);
				int swapSpeed = Integer.parseInt(parameters[5]);
				// Parameter order is fixed: shape type, rows, columns, silhouettes, rotation flag, swap
				// speed.
				silhouettesGameLevel = new SilhouettesGameLevel(shapeType, numberOfRows, numberOfColumns, numberOfSilhouettes, piecesRotated, swapSpeed);
			} catch (Exception e) {
			}
		}
		return silhouettesGameLevel;
	}
	
	@Override
	public GameLayer getLayer(float pX, float pY, float pWidth, float pHeight, Scene levelScene, AnswerListener answerListener) {
		// Each call makes a new layer, but all of them share the one gameResources built in the
		// constructor.
		return new SilhouettesGameLayer(pX, pY, pWidth, pHeight, gameResources, levelScene, answerListener);
	}
	
	@Override
	public GameResources getResources() {
		return gameResources;
	}
	
}
