package com.ixrovex.android.rennerix.game.layer;

import com.ixrovex.android.rennerix.game.AnswerListener;
import com.ixrovex.android.rennerix.game.GameLevel;
import com.ixrovex.android.rennerix.game.GameResources;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;

/**
 * The area of the scene, at (pX, pY) and pWidth by pHeight, in which one game draws its rounds.
 * The host attaches it to the scene; drawGame draws a round of a level, and the player's answers
 * go to the answer listener. It draws nothing of its own, and it scales about its centre.
 */
public abstract class GameLayer<R extends GameResources, L extends GameLevel> extends RectangularShape {
    protected final R gameResources;
    /**
     * Kept for subclasses, which draw each round into this scene.
     */
    protected final Scene scene;
    /**
     * Receives the player's answers to each round drawn.
     */
    protected final AnswerListener answerListener;

    public GameLayer(float pX, float pY, float pWidth, float pHeight, R gameResources, Scene scene, AnswerListener answerListener) {
        super(pX, pY, pWidth, pHeight);
        this.gameResources = gameResources;
        this.scene = scene;
        this.answerListener = answerListener;
    }

    /**
     * Draws one round of the given level inside this layer's area.
     */
    public abstract void drawGame(L gameLevel);

    /**
     * Stops the round's answers from taking touches.
     */
    public abstract void unregisterTouchAreas();
}
