/*
 * Level type for the synonyms game, holding only the score given to GameLevel.
 */
package com.ixrovex.android.rennerix.game.synonyms;

import com.ixrovex.android.rennerix.game.GameLevel;

public class SynonymsGameLevel extends GameLevel {
	
	public SynonymsGameLevel(int score) {
		super(score);
	}
	
}
