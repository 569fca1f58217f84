/*
 * Holds a World Words level score, passed straight to the base level.
 */
package com.ixrovex.android.rennerix.game.WorldWords;

import com.ixrovex.android.rennerix.game.GameLevel;

public class WorldWordsGameLevel extends GameLevel {
	
	public WorldWordsGameLevel(final int score)
	{
		super(score);
	}
}
