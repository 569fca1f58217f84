/*
 * Draws one World Words round and scores taps on it. drawGame asks the resources object to
 * validate and pick a new word set, sets the level score from calculateValue, shows the native
 * word in a white band near the top and stacks one answer button per choice beneath it. Buttons
 * are kept in the same order as the resources' word list, so a touched button's index finds its
 * choice. Each release either completes the answer, records one more correct choice, or ends the
 * round as wrong, and reports to the answer listener.
 */
package com.ixrovex.android.rennerix.game.WorldWords;

import android.os.Build;

import com.ixrovex.android.rennerix.game.AnswerButtonSprite;
import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.layer.GameLayer;

import java.util.ArrayList;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.FadeOutModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class WorldWordsGameLayer extends GameLayer<WorldWordsGameResources, WorldWordsGameLevel>
{
    private final VertexBufferObjectManager vertexBufferObjectManager;
	/**
	 * Counts buttons released this round; it goes up for any button found in the list, correct or
	 * not, and is compared with the number of correct choices.
	 */
	private int numCorrect;
	/**
	 * Built in the same order as gameResources.words, so index i in both lists refers to one
	 * choice.
	 */
	private ArrayList<AnswerButtonSprite> buttons;
	/**
	 * Buttons whose choice keyword differs from the native word; only the first one is used by the
	 * hide timer.
	 */
	private ArrayList<AnswerButtonSprite> incorrectButtons;
	/**
	 * Taken from the layer's width and height in the constructor.
	 */
	private final float CAMERA_WIDTH;
	private final float CAMERA_HEIGHT;
	
	public WorldWordsGameLayer(final float pX, final float pY, final float pWidth, final float pHeight, final WorldWordsGameResources gameResources, final Scene scene, AnswerListener answerListener)
	{
		super(pX, pY, pWidth, pHeight, gameResources, scene, answerListener);
                gameResources.getLayoutConfig();
		this.CAMERA_WIDTH = pWidth;
		this.CAMERA_HEIGHT = pHeight;
		this.vertexBufferObjectManager = gameResources.getVertexBufferObjectManager();
	}
        
        /**
         * Base 70, or 50 when a hint is shown; any round with more than one correct choice is 100
         * instead, whatever the hint. Each hidden flag adds 10, so one correct, no hint and two
         * hidden flags gives 70 + 20 = 90.
         */
        public int calculateValue()
	{
		int scoreValue = 70;
		if(gameResources.isShowHint())
			scoreValue = 50;
		
		if(gameResources.getNumOfCorrects() > 1)
			scoreValue = 100;
		
		if(gameResources.getNumOfFlagsToHide() > 0)
		{
			scoreValue += gameResources.getNumOfFlagsToHide()*10;
		}
		
		
		return scoreValue;
		
	}


	@Override
	public void drawGame(final WorldWordsGameLevel gameLevel)
	{
		// Removes the previous round's buttons from this layer before new ones are added.
		this.detachChildren();

		if(this.buttons == null)
			this.buttons = new ArrayList<AnswerButtonSprite>();
		// Reused across rounds; cleared so indices restart at zero and stay aligned with the new
		// word list.
		this.buttons.clear();
		
		this.numCorrect = 0;
		
		// The white band spans the full width from y 120 to 220; its bottom edge at 220 is where
		// the button column starts.
		final Rectangle bkgRect = new Rectangle(0.0f, 120.0f, this.CAMERA_WIDTH, 100.0f, vertexBufferObjectManager);
		bkgRect.setColor(1.0f,1.0f,1.0f);
		scene.attachChild(bkgRect);	
		
		final Font buttonFont= gameResources.getButtonFont();
		this.incorrectButtons = new ArrayList<AnswerButtonSprite>();
		
		// Order matters: pickWords builds the new choices and counts, and the score below is
		// computed from those counts.
		this.gameResources.validateParameters();
		this.gameResources.pickWords();
                gameLevel.setScore(calculateValue());

            Text nativeWordText = new Text(0, 0, this.gameResources.getWordsFont(), this.gameResources.getNativeWord(), vertexBufferObjectManager);
            // Centred horizontally inside the band, at its top edge.
            nativeWordText.setPosition(this.CAMERA_WIDTH/2 - nativeWordText.getWidth()/2, 0);

		bkgRect.attachChild(nativeWordText);
            
		int count = 0;
		
		float heightOffset;
		if (this.getHeight() > this.getWidth()) {
			heightOffset = 30f;
		} else {
			heightOffset = 100f;
		}
		// Portrait layouts and the two named device models pull the column up to 40 above the
		// band's bottom, overriding both values above.
		if (Build.MODEL.equalsIgnoreCase("KFTT") ||
				this.getWidth() < this.getHeight() ||
				Build.MODEL.equalsIgnoreCase("Nexus 7")) {
			heightOffset = -40f;
		}
		for(final WorldWordsChoice choice:this.gameResources.words)
		{		
			// Each choice gets its language's normal and pressed textures from the resources'
			// texture map, a 603 by 112 size and its translated word as label.
			final AnswerButtonSprite button = new AnswerButtonSprite(0,0,gameResources.getTextureMap().get(choice.getLanguage()), gameResources.getTextureMap().get(choice.getLanguage() + "_pressed"), gameResources, new Float(603.0f), new Float(112.0f), choice.getWord(),buttonFont)
			{
				@Override
				public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 
				{
					boolean res = false;
					// Only a release is handled; other actions return false so the event is not
					// consumed.
					switch(pAreaTouchEvent.getAction())
					{
						case TouchEvent.ACTION_UP:
						{
							boolean isCorrect = false;
							int count = 0;
							// Finds this button's index; the same index in the word list gives its
							// choice.
							for(final AnswerButtonSprite button:buttons)
							{
								if(this == button)
								{
									isCorrect = WorldWordsGameLayer.this.gameResources.getWords().get(count).getKeyword().equals(WorldWordsGameLayer.this.gameResources.getNativeWord());
									numCorrect++;
									break;
								}
								count++;
							}
							
							// Three outcomes: the last needed correct choice ends the round as
							// right; a wrong choice ends it as wrong; a correct choice with more
							// still needed only earns partial credit.
							if(numCorrect == WorldWordsGameLayer.this.gameResources.getNumOfCorrects() && isCorrect)
							{
								WorldWordsGameLayer.this.answerListener.setAnswer(isCorrect);
								setCurrentTileIndex(1);
								this.getButtonText().setColor(0, 1.0f, 0);
								unregisterTouchAreas();
							}
							else if(!isCorrect)
							{
								WorldWordsGameLayer.this.answerListener.setAnswer(isCorrect);
								
								// Fades the wrong button out over half a second, then hides it.
								this.registerEntityModifier(new FadeOutModifier(0.5f){
									@Override
									protected void onModifierFinished(IEntity pItem)
									{
										super.onModifierFinished(pItem);
										setVisible(false);
									}
								});
								
								// All touch areas are removed on the update thread rather than
								// inside this touch callback.
								WorldWordsGameLayer.this.gameResources.gameActivity.runOnUpdateThread(new Runnable() {														

									@Override
									public void run() {
										unregisterTouchAreas();
									}
								});
								
								// Indexes words by button position.
								for(int i = 0;i<WorldWordsGameLayer.this.buttons.size();i++)
								{
									// Tints every correct button green so the player sees the
									// right answers.
									if(WorldWordsGameLayer.this.gameResources.getWords().get(i).getKeyword().equals(WorldWordsGameLayer.this.gameResources.getNativeWord()))
									{
										WorldWordsGameLayer.this.buttons.get(i).setColor(0,1.0f,0);
									}
								}
							}
							else if(isCorrect)
							{
								setCurrentTileIndex(1);
								this.getButtonText().setColor(0, 1.0f, 0);
								// Partial credit grows with the number of choices: with 4 choices
								// each correct pick adds (4 - 1) * 10 = 30.
								WorldWordsGameLayer.this.answerListener.addPartialScore((WorldWordsGameLayer.this.gameResources.getNumOfChoices()-1)*10);
							}
							
							// Stops this button from being released again, which would count it a
							// second time.
							WorldWordsGameLayer.this.scene.unregisterTouchArea(this);
							
							res = true;
							break;
						}
						
						default:
						{
                                                        break;
						}
						
					}
					
					return res;
				}
			};
			
			// Words longer than 17 characters are drawn at 0.55; a null word keeps scale 1.
			float scaleText = 1;
		if(choice.getWord() != null)
		{
			if(choice.getWord().length() > 17)
				scaleText = 0.55f;
			else
				scaleText = 1f;
		}
		
			float scaleButton = 1f;
			// Same portrait and device test as heightOffset, so the smaller buttons and the raised
			// column go together.
			if (Build.MODEL.equalsIgnoreCase("KFTT") ||
					this.getWidth() < this.getHeight() ||
					Build.MODEL.equalsIgnoreCase("Nexus 7")) {
			scaleButton = 0.7f;
		}
		button.getButtonText().setScale(scaleText);
		// Rows are 122 times the button scale apart. Landscape on other devices, row 2: 220 + 100
		// + 244 = 564; portrait, row 2: 220 - 40 + 0.7 * 244 = 350.8.
		button.setPosition((this.CAMERA_WIDTH - button.getWidthScaled())/2f + 20f,bkgRect.getY() + bkgRect.getHeight() + heightOffset +
				scaleButton * 122f * (float) count );
		button.setZIndex(0);
		button.setScale(scaleButton);
			
		button.setHighlightable(false);
		scene.registerTouchArea(button);
		this.attachChild(button);
		this.buttons.add(button);
		// A button is incorrect when its choice keyword is not the native word.
		if(!choice.getKeyword().equals(gameResources.getNativeWord()))
			this.incorrectButtons.add(button);
		count++;
		}
		
		//Causes an incorrect button to be hidden after some time (see param file)
		if(this.gameResources.getHideIncorrectChoiceInterval() > 0)
		{
			// Assumes at least one incorrect button exists, which holds when there are more
			// choices than correct ones. After the configured delay the first incorrect button
			// fades for half a second, then it is detached and its touch area removed on the
			// update thread.
			this.incorrectButtons.get(0).registerEntityModifier(new SequenceEntityModifier(new DelayModifier(this.gameResources.getHideIncorrectChoiceInterval()), new FadeOutModifier(0.5f){
				@Override
				protected void onModifierFinished(IEntity pItem)
				{
					super.onModifierFinished(pItem);
					gameResources.gameActivity.runOnUpdateThread(new Runnable() {														

						@Override
						public void run() {
								pItem.detachSelf();
								scene.unregisterTouchArea((ITouchArea) pItem);
					}
				});
				}
			}));
		}
		
	}
	
	@Override
	public void unregisterTouchAreas()
	{
                // buttons is null until the first drawGame, so this can be called earlier without
                // failing.
                if(this.buttons != null) {
                    for(final AnswerButtonSprite button:this.buttons)
                            scene.unregisterTouchArea(button);
                }
           
	}
		
}
