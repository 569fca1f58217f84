package com.ixrovex.android.rennerix.game.stacks;

import com.ixrovex.android.rennerix.game.GameLevel;

public class StacksGameLevel extends GameLevel {

    private final int stackSize;
    private final int numberOfChoices;
    private final boolean sameColorsInAnswers;
    private final boolean coneShape;


    /**
     * Constructor
     *
     * @param stackSize            Number of discs in the stack
     * @param numberOfChoices      Number of possible choices
     * @param sameColorsInAnswers If false then each disc has a different color. Otherwise, the last colors (used in the question)
     *                            are the same as the first colors used in the possible answers (e.g. if the questions has 4 discs
     *                            then each possible answer has colors from the set (1,2,3,4) in a different order - 1,2,3,4, or 1,2,4,3 etc
     *                            @param coneShape If true then the discs have smaller radius in an ascending order
     */
    public StacksGameLevel(int stackSize, int numberOfChoices, boolean sameColorsInAnswers, boolean coneShape) {
        // Difficulty score: 10 for cone shape or 20 otherwise, 20 for same colors or 10 otherwise,
        // plus 5 per choice and 5 per disc; for example, cone, same colors, 4 choices and 4 discs
        // give 10 + 20 + 20 + 20 = 70.
        super(10 * (coneShape ? 1 : 2) + 10 * (sameColorsInAnswers ? 2 : 1) + numberOfChoices * 5 + stackSize * 5);

        this.stackSize = stackSize;
        this.numberOfChoices = numberOfChoices;
        this.sameColorsInAnswers = sameColorsInAnswers;
        this.coneShape = coneShape;
    }

    public int getStackSize() {
        return stackSize;
    }

    public int getNumberOfChoices() {
        return numberOfChoices;
    }

    public boolean isSameColorsInAnswers() {
        return sameColorsInAnswers;
    }

    public boolean isConeShape() {
        return coneShape;
    }
}
