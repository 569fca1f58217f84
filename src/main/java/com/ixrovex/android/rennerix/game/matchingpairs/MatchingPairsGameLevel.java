/*
 * Holds the fixed settings of one matching-pairs level (shape type, grid columns and rows, and how
 * many pairs the grid contains) and passes the parent a value weighted from them.
 */
package com.ixrovex.android.rennerix.game.matchingpairs;

import com.ixrovex.android.rennerix.game.GameLevel;

public class MatchingPairsGameLevel extends GameLevel {
    private final int shapeType;
    private final int numberOfColumns;
    private final int numberOfRows;
    private final int numberOfPairs;

    public MatchingPairsGameLevel(int shapeType, int numberOfColumns, int numberOfRows, int numberOfPairs) {
        // Pairs weigh most. Type 1 with 4 columns, 3 rows and 6 pairs gives 40 + 20 + 15 + 300 =
        // 375.
        super(shapeType * 40 + numberOfColumns * 5 + numberOfRows * 5 + numberOfPairs * 50);
        this.shapeType = shapeType;
        this.numberOfColumns = numberOfColumns;
        this.numberOfRows = numberOfRows;
        this.numberOfPairs = numberOfPairs;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public int getNumberOfPairs() {
        return numberOfPairs;
    }
}
