/*
 * Keeps the running score and answer statistics for one game session at a fixed skill. update is
 * called once per answered level: it adds the score increment and a streak bonus for correct
 * answers and resets the streak on a wrong one. updatePartialScore adds points without counting a
 * level. Derived averages guard against zero levels played.
 */
package com.ixrovex.android.rennerix.game;

import com.ixrovex.android.rennerix.activities.GameActivity;

import java.io.Serializable;

public class GameScore implements Serializable {
    private final GameSkill gameSkill;
    private int score;
    private int levelsPlayed;
    private int correctAnswers;
    private int currentStreakLength;
    private boolean lastAnswerCorrect;

    public GameScore(GameSkill gameSkill) {
        this.gameSkill = gameSkill;
    }

    /**
     * With a bonus of 10 and an increment of 100, three correct answers add 100, then 110, then
     * 120. A wrong answer adds nothing and resets the streak, and the streak check runs after that
     * reset.
     */
    public void update(boolean isCorrect, int scoreIncrement) {
        levelsPlayed++;

        if (isCorrect) {
            score += scoreIncrement;
            correctAnswers++;
            currentStreakLength++;
        } else {
            currentStreakLength = 0;
        }

        if (currentStreakLength > 1) {
            score += gameSkill.getConsecutiveBonus() * (currentStreakLength - 1);
        }
        lastAnswerCorrect = isCorrect;
    }

    /**
     * Leaves levelsPlayed and the streak unchanged.
     */
    public void updatePartialScore(int scoreIncrement) {
        score += scoreIncrement;
    }

    public int getScore() {
        return score;
    }

    /**
     * Spreads the whole timer duration over the levels played, for example TIMER_DURATION / 12
     * after 12 levels. It returns 0 before any level so there is no division by zero.
     */
    public float getAvgReactionTime() {
        return levelsPlayed > 0 ? GameActivity.TIMER_DURATION / (float) levelsPlayed : 0f;
    }

    /**
     * Integer division truncates, so 2 correct out of 3 gives 66.
     */
    public int getAccuracyPercent() {
        return levelsPlayed > 0 ? correctAnswers * 100 / levelsPlayed : 0;
    }

    public boolean isLastAnswerCorrect() {
        return lastAnswerCorrect;
    }

    public int getLevelsPlayed() {
        return levelsPlayed;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    @Override
    public String toString() {
        return "GameScore{" +
                "gameSkill=" + gameSkill +
                ", score=" + score +
                ", levelsPlayed=" + levelsPlayed +
                ", correctAnswers=" + correctAnswers +
                ", currentStreakLength=" + currentStreakLength +
                ", lastAnswerCorrect=" + lastAnswerCorrect +
                '}';
    }
}
