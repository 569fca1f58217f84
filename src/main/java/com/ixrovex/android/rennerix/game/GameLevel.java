/*
 * Abstract base for a game level that only holds a mutable integer score set at construction.
 */
package com.ixrovex.android.rennerix.game;

public abstract class GameLevel  {
	private int score;
	
	protected GameLevel(int score) {
		this.score = score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public int getScore() {
		return score;
	}
}
