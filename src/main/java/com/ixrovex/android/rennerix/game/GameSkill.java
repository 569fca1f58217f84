/*
 * Skill levels, each carrying a suffix for its params file and the bonus GameScore adds for every
 * extra consecutive correct answer.
 */
package com.ixrovex.android.rennerix.game;

public enum GameSkill {
    BEGINNER("_b", 5),
    INTERMEDIATE("_i", 10),
    ADVANCED("_a", 20);

    private final String paramsFileSuffix;
    private int consecutiveBonus;

    GameSkill(String paramsFileSuffix, int consecutiveBonus) {
        this.paramsFileSuffix = paramsFileSuffix;
        this.consecutiveBonus = consecutiveBonus;
    }

    public String getParamsFileSuffix() {
        return paramsFileSuffix;
    }

    public int getConsecutiveBonus() {
        return consecutiveBonus;
    }

    /**
     * The value is stored on the shared enum constant, so a change affects every GameScore using
     * this skill.
     */
    public void setConsecutiveBonus(int consecutiveBonus) {
        this.consecutiveBonus = consecutiveBonus;
    }
}
