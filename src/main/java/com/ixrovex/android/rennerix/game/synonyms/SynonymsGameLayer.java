/*
 * Draws one round of the synonyms game: two answer buttons, a third Unrelated button on levels
 * that have one, and two word boxes that slide in from opposite sides. drawGame asks the resources
 * for a new word pair, builds the sprites and gives every button the same click listener. A click
 * compares the button's label with the round the resources generated and passes the result to
 * handleAnswers. handleAnswers reports it to the answer listener, animates the word boxes and
 * unregisters all buttons, so a round takes one answer.
 */
package com.ixrovex.android.rennerix.game.synonyms;

import android.os.Build;

import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.ShakeModifier;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SynonymsGameLayer extends GameLayer<SynonymsGameResources, SynonymsGameLevel> {

	Text wordText1;
	Text wordText2;
	private Sprite firstWordSprite;
	private Sprite secondWordSprite;

	AnswerButtonSprite button;
	AnswerButtonSprite button2;
	/**
	 * Null when the level has no Unrelated choice; each use checks for null or calls
	 * isHasUnrelated() first.
	 */
	AnswerButtonSprite button3;

	/**
	 * Hold the layer's width and height as passed in, not a camera's; every position below is
	 * derived from them.
	 */
	private final float CAMERA_WIDTH;
	private final float CAMERA_HEIGHT;

	private final VertexBufferObjectManager vertexBufferObjectManager;

	public SynonymsGameLayer(float pX, float pY, float pWidth, float pHeight,
			SynonymsGameResources gameResources, Scene scene, AnswerListener answerListener) {
		super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);

		gameResources.getLayoutConfig();

		CAMERA_WIDTH = pWidth;
		CAMERA_HEIGHT = pHeight;

		vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
	}

	@Override
	public void drawGame(SynonymsGameLevel gameLevel) {
		// Each button is 550 wide and placed at CAMERA_WIDTH / 2 - 275, so it is centred: on an
		// 800-wide layer it spans 125 to 675. Rows sit 130 apart with a height of 114, leaving 16
		// between them.
		TextureRegion firstButtonTexture = gameResources.getFirstButton();
		TextureRegion secondButtonTexture = gameResources.getSecondButton();
		TextureRegion whiteBgTexture = gameResources.getWhiteBgTexture();
		Font buttonFont = gameResources.getButtonFont();
		// Must run before the Text objects below read getFirstWord() and getSecondWord(), so each
		// drawGame shows a fresh pair.
		gameResources.generateWords();
		// Top button
		button = new AnswerButtonSprite(CAMERA_WIDTH / 2 - 275,
				CAMERA_HEIGHT - 390, firstButtonTexture, gameResources,
				new Float(550), new Float(114), "Synonyms", buttonFont);
		button.setHighlightable(false);

		// Middle button
		button2 = new AnswerButtonSprite(CAMERA_WIDTH / 2 - 275,
				CAMERA_HEIGHT - 260, secondButtonTexture,
				gameResources,
				new Float(550), new Float(114), "Antonyms", buttonFont);
		button2.setHighlightable(false);

		// The Unrelated button exists only when the resources allow unrelated pairs; it is
		// registered here, while the other two are registered further down.
		if (gameResources.isHasUnrelated()) {
			// Bottom button
			button3 = new AnswerButtonSprite(CAMERA_WIDTH / 2 - 275,
					CAMERA_HEIGHT - 130, secondButtonTexture,
					gameResources,
					new Float(550), new Float(114), "Unrelated", buttonFont);
			button3.setHighlightable(false);
			scene.registerTouchArea(button3);
		} else {
			button3 = null;
		}
		button.setShouldShake(false);
		button2.setShouldShake(false);
		if (button3 != null) {
			button3.setShouldShake(false);
		}

		ButtonSprite.OnClickListener buttonPressedListener = new ButtonSprite.OnClickListener() {

			@Override
			public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX,
					float pTouchAreaLocalY) {
				// The label is lowercased so it can be compared with the resources' lowercase
				// "synonyms", "antonyms" and "unrelated".
				AnswerButtonSprite thisButton = (AnswerButtonSprite) pButtonSprite;
				String thisAnswer = thisButton.getButtonText().getText()
						.toString().toLowerCase();
				// An unrelated round overrides synOrAnt, and only the Unrelated button is correct.
				// Otherwise the label must equal synOrAnt. For example, synOrAnt "antonyms" with
				// "Synonyms" pressed falls to the last branch and is reported wrong with an empty
				// type.
				if (gameResources.isHasUnrelated() && gameResources.isUnrelated()) {
					handleAnswers("unrelated", thisAnswer.equals("unrelated"),
							pButtonSprite);
				} else if (gameResources.getSynOrAnt().equals("synonyms") && thisAnswer.equals("synonyms")) {
					handleAnswers(gameResources.getSynOrAnt(), true,
							pButtonSprite);
				} else if (gameResources.getSynOrAnt().equals("antonyms") && thisAnswer.equals("antonyms")) {
					handleAnswers(gameResources.getSynOrAnt(), true,
							pButtonSprite);
				} else {
					handleAnswers("", false,
							pButtonSprite);
				}
				scene.unregisterTouchArea(pButtonSprite);
			}
		};
		if (gameResources.isHasUnrelated()) {
			button3.setOnClickListener(buttonPressedListener);
			attachChild(button3);
		}
		scene.registerTouchArea(button);
		button.setOnClickListener(buttonPressedListener);
		scene.registerTouchArea(button2);
		button2.setOnClickListener(buttonPressedListener);
		wordText1 = new Text(0, 0, gameResources.getWordsFont(), gameResources.getFirstWord(),
				vertexBufferObjectManager);
		wordText2 = new Text(0, 0, gameResources.getWordsFont(), gameResources.getSecondWord(),
				vertexBufferObjectManager);

		// The boxes start one layer width off the left and two widths off the right, then slide in
		// over 0.5 s to CAMERA_WIDTH / 2 - 293. With a width of 800, both end at x 107.
		firstWordSprite = new Sprite(-CAMERA_WIDTH, 208, whiteBgTexture,
				vertexBufferObjectManager);
		firstWordSprite.setScaleY(.9f);
		// Centres the text in its box: x = (boxWidth - textWidth) / 2, and y likewise.
		wordText1.setPosition(firstWordSprite.getWidth() / 2 - wordText1.getWidth() / 2,
						firstWordSprite.getHeight() / 2 - wordText1.getHeight() / 2);
		firstWordSprite.attachChild(wordText1);

		secondWordSprite = new Sprite(CAMERA_WIDTH * 2, 10, whiteBgTexture,
				vertexBufferObjectManager);
		wordText2.setPosition(secondWordSprite.getWidth() / 2 - wordText2.getWidth() / 2,
						secondWordSprite.getHeight() / 2 - wordText2.getHeight() / 2);
		secondWordSprite.attachChild(wordText2);

		secondWordSprite.setScaleY(.9f);
		attachChild(button);
		attachChild(button2);
		MoveXModifier move = new MoveXModifier(.5f, -CAMERA_WIDTH,
				CAMERA_WIDTH / 2 - 293);
		firstWordSprite.registerEntityModifier(move);

		MoveXModifier move2 = new MoveXModifier(.5f, CAMERA_WIDTH * 2,
				CAMERA_WIDTH / 2 - 293);
		secondWordSprite.registerEntityModifier(move2);

		float aspect_ratio = CAMERA_HEIGHT / CAMERA_WIDTH;
		// Screens taller than wide (height over 1.02 times width, e.g. 1280 / 800 = 1.6), or that
		// model, get boxes and buttons scaled to 70%. The boxes' X is driven by the move modifiers
		// above, so setPosition here only settles their Y.
		if (aspect_ratio > 1.02 || Build.MODEL.equalsIgnoreCase("Nexus 7")) {
			firstWordSprite.setScale(.7f);
			firstWordSprite.setPosition(firstWordSprite.getX(), 0);
			secondWordSprite.setScale(.7f);
			firstWordSprite.setPosition(secondWordSprite.getX(), 170);
			button.setScale(.7f);
			button2.setScale(.7f);
			if (button3 != null) {
				button3.setScale(.7f);
			}
			// x adds (w / 2) * (1 - scale) / 2 to the centred position, which is 41.25 for w 550
			// and scale 0.7. getHeight() is unscaled, so with 114 the rows land at H - 307, H -
			// 208 and H - 114.
			button.setPosition(CAMERA_WIDTH / 2 - (button.getWidth()) / 2 + (((button.getWidth()) / 2) * (1 - button.getScaleX()) / 2), CAMERA_HEIGHT - button2.getHeight() * 3 + 35);
			button2.setPosition(CAMERA_WIDTH / 2 - (button2.getWidth()) / 2 + (((button2.getWidth()) / 2) * (1 - button2.getScaleX()) / 2), CAMERA_HEIGHT - button.getHeight() * 2 + 20);
			if (button3 != null) button3.setPosition(CAMERA_WIDTH / 2 - (button3.getWidth()) / 2 + (((button3.getWidth()) / 2) * (1 - button3.getScaleX()) / 2), CAMERA_HEIGHT - button3.getHeight());
		}

		attachChild(firstWordSprite);
		attachChild(secondWordSprite);
	}

	@Override
	public void unregisterTouchAreas() {
	}

	private void handleAnswers(String typeOfQuestion, boolean wasCorrect,
			ButtonSprite pressedButton) {
		// The result is reported before any animation starts, so the listener gets it at click
		// time.
		answerListener.setAnswer(wasCorrect);

		// Correct synonyms: both boxes slide right together, from the pressed button's x to
		// CAMERA_WIDTH plus its width.
		if (typeOfQuestion.equals("synonyms") && wasCorrect) {
			MoveXModifier first = new MoveXModifier(.5f, pressedButton.getX(), CAMERA_WIDTH + pressedButton.getWidth()) {

				@Override
				   protected void onModifierFinished(IEntity pItem) {
				      super.onModifierFinished(pItem);
				      scene.unregisterTouchArea(firstWordSprite);
				   }
				
			};
			MoveXModifier second = new MoveXModifier(.5f, pressedButton.getX(), CAMERA_WIDTH + pressedButton.getWidth());
			firstWordSprite.registerEntityModifier(first);
			secondWordSprite.registerEntityModifier(second);
		} else if (typeOfQuestion.equals("antonyms") && wasCorrect) {
			// Correct antonyms: the boxes split apart, the first leaving right and the second
			// moving left to -1.5 times the button width.
			MoveXModifier first = new MoveXModifier(.5f, pressedButton.getX(), CAMERA_WIDTH + pressedButton.getWidth()) {

				@Override
				   protected void onModifierFinished(IEntity pItem) {
				      super.onModifierFinished(pItem);
				      scene.unregisterTouchArea(firstWordSprite);
				   }
				
			};
			MoveXModifier second = new MoveXModifier(.5f, pressedButton.getX(), -pressedButton.getWidth() * 1.5f) {

				@Override
				   protected void onModifierFinished(IEntity pItem) {
				      super.onModifierFinished(pItem);
				      scene.unregisterTouchArea(firstWordSprite);
				   }
				
			};
			firstWordSprite.registerEntityModifier(first);
			secondWordSprite.registerEntityModifier(second);
		} else if (!wasCorrect) {
			// Wrong answer: the words are hidden and removed, and both empty boxes shake while
			// fading out over 0.5 s.
			wordText2.setVisible(false);
			wordText2.detachSelf();
			wordText1.setVisible(false);
			wordText1.detachSelf();
			firstWordSprite.registerEntityModifier(new ShakeModifier());
			secondWordSprite.registerEntityModifier(new ShakeModifier());
			FadeOutModifier fade1 = new FadeOutModifier(.5f){

				@Override
				   protected void onModifierFinished(IEntity pItem) {
				      super.onModifierFinished(pItem);
				   }
				
			};
			firstWordSprite.registerEntityModifier(fade1);
			FadeOutModifier fade2 = new FadeOutModifier(.5f);
			secondWordSprite.registerEntityModifier(fade2);
		} else {
			// The remaining case is a correct unrelated answer, animated the same way as antonyms.
			MoveXModifier first = new MoveXModifier(.5f, pressedButton.getX(), CAMERA_WIDTH + pressedButton.getWidth()) {

				@Override
				   protected void onModifierFinished(IEntity pItem) {
				      super.onModifierFinished(pItem);
				      scene.unregisterTouchArea(firstWordSprite);
				   }
				
			};
			MoveXModifier second = new MoveXModifier(.5f, pressedButton.getX(), -pressedButton.getWidth() * 1.5f) {

				@Override
				   protected void onModifierFinished(IEntity pItem) {
				      super.onModifierFinished(pItem);
				      scene.unregisterTouchArea(firstWordSprite);
				   }
				
			};
			firstWordSprite.registerEntityModifier(first);
			secondWordSprite.registerEntityModifier(second);
		}
		// All answer buttons stop taking touches whichever button was pressed, so the round accepts
		// only one answer.
		scene.unregisterTouchArea(button);
		scene.unregisterTouchArea(button2);
		if (button3 != null) {
			scene.unregisterTouchArea(button3);
		}
		scene.detachChild(firstWordSprite);
		scene.detachChild(secondWordSprite);
	}
}
