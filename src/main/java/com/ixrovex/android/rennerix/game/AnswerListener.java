package com.ixrovex.android.rennerix.game;

/**
 * Callbacks that game answer handling uses to report scores, correctness and secondary text.
 */
public interface AnswerListener {
	void addPartialScore(int partialScore);
	void setAnswer(boolean isAnswerCorrect);
	void showSecondaryText();
}
