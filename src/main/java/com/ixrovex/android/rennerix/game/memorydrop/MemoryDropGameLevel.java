/*
 * Holds one memory-drop level's settings and passes a weighted sum of them to GameLevel.
 */
package com.ixrovex.android.rennerix.game.memorydrop;

import com.ixrovex.android.rennerix.game.GameLevel;

public class MemoryDropGameLevel extends GameLevel {

    private final ShapeType shapeType;
    private final int numberOfPieces;
    private final int numberOfAnswers;
    private final boolean shufflePieces;

    public MemoryDropGameLevel(ShapeType shapeType, int numberOfPieces, int numberOfAnswers, boolean shufflePieces) {
        // For example, SCIENCE (id 1) with 3 pieces, 4 answers and shuffling gives 20 + 40 + 50 +
        // 60 = 170.
        super((shufflePieces ? 20 : 0)
            + numberOfAnswers * 10
            + shapeType.getId() *50
            + numberOfPieces    * 20            // 2 pieces -> 40; 3 pieces -> 60;
        );
        this.shapeType = shapeType;
        this.numberOfPieces = numberOfPieces;
        this.numberOfAnswers = numberOfAnswers;
        this.shufflePieces = shufflePieces;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }

    public int getNumberOfPieces() {
        return numberOfPieces;
    }

    public int getNumberOfAnswers() {
        return numberOfAnswers;
    }

    public boolean getShufflePieces() {
        return shufflePieces;
    }
}
