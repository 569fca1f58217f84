/*
 * Holds the settings of one perfect-patterns level, which the game layer reads to generate a
 * round, and passes a weighted sum of several settings to GameLevel.
 */
package com.ixrovex.android.rennerix.game.perfectpatterns;

import com.ixrovex.android.rennerix.game.GameLevel;

import java.util.List;

/**
 * Contains the configuration of a game level for perfect patterns.
 */
public class PerfectPatternsGameLevel extends GameLevel {
    private final int numberOfPieces;
    private final List<ShapeType> allowedShapeTypes;
    /**
     * Decimal digits, one per sequence type, that the layer turns into a bit mask.
     */
    private final int allowedSequenceTypes;
    /**
     * The layer interleaves two sequences only when this is 2 and there are 6 pieces.
     */
    private final int numberOfSequences;
    /**
     * Zero makes the layer show every piece with one shape type.
     */
    private final int allowShapesCombining;
    /**
     * Caps the largest value a sequence may reach.
     */
    private final int valueLimit;
    /**
     * 1-based; 0 lets the layer choose the hidden piece at random.
     */
    private final int missingPiecePosition;
    private final int numberOfChoices;
    /**
     * Caps the step size of arithmetic and quadratic sequences.
     */
    private final int sequenceRate;

    public PerfectPatternsGameLevel(int numberOfPieces, List<ShapeType> allowedShapeTypes, int allowedSequenceTypes,
                                    int numberOfSequences, int allowShapesCombining, int valueLimit, int missingPiecePosition, int numberOfChoices, int sequenceRate) {
        // For example 6 pieces, combining 1, 2 sequences, 4 choices and rate 3 give 60 + 30 + 50 +
        // 100 + 15 = 255.
        super(numberOfPieces * 10
                + allowShapesCombining * 30
                + numberOfSequences * 25
                + numberOfChoices * 25
                + sequenceRate * 5
        );

        this.numberOfPieces = numberOfPieces;
        this.allowedShapeTypes = allowedShapeTypes;
        this.allowedSequenceTypes = allowedSequenceTypes;
        this.numberOfSequences = numberOfSequences;
        this.allowShapesCombining = allowShapesCombining;
        this.valueLimit = valueLimit;
        this.missingPiecePosition = missingPiecePosition;
        this.numberOfChoices = numberOfChoices;
        this.sequenceRate = sequenceRate;
    }

    public int getNumberOfPieces() {
        return numberOfPieces;
    }

    public List<ShapeType> getAllowedShapeTypes() {
        return allowedShapeTypes;
    }

    public int getAllowedSequenceTypes() {
        return allowedSequenceTypes;
    }

    public int getNumberOfSequences() {
        return numberOfSequences;
    }

    public int getAllowShapesCombining() {
        return allowShapesCombining;
    }

    public int getValueLimit() {
        return valueLimit;
    }

    public int getMissingPiecePosition() {
        return missingPiecePosition;
    }

    public int getNumberOfChoices() {
        return numberOfChoices;
    }

    public int getSequenceRate() {
        return sequenceRate;
    }
}
