/*
 * Holds the fixed settings of one silhouettes round, which SilhouettesGameLayer reads through the
 * getters, and hands GameLevel a weighted sum of those settings.
 */
package com.ixrovex.android.rennerix.game.silhouettes;

import com.ixrovex.android.rennerix.game.GameLevel;

public class SilhouettesGameLevel extends GameLevel {
    private final int shapeType;
    private final int numberOfRows;
    private final int numberOfColumns;
    private final int numberOfSilhouettes;
    private final int piecesRotated;
    private final int swapSpeed;

    public SilhouettesGameLevel(int shapeType, int numberOfRows, int numberOfColumns, int numberOfSilhouettes, int piecesRotated, int swapSpeed) {
        // Swap speed and shape type weigh 20 each, silhouettes and rotation weigh 10 each, and
        // rows and columns weigh 5 each. Shape type 1, 3 rows, 4 columns, 2 silhouettes, rotation
        // on and speed 0 give 20 + 15 + 20 + 20 + 10 + 0 = 85.
        super(shapeType * 20 + numberOfRows * 5 + numberOfColumns * 5 + numberOfSilhouettes * 10 + piecesRotated * 10 + swapSpeed * 20);

        this.shapeType = shapeType;
        this.numberOfRows = numberOfRows;
        this.numberOfColumns = numberOfColumns;
        this.numberOfSilhouettes = numberOfSilhouettes;
        this.piecesRotated = piecesRotated;
        this.swapSpeed = swapSpeed;
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getNumberOfRows() {
        return numberOfRows;
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public int getNumberOfSilhouettes() {
        return numberOfSilhouettes;
    }

    public int getPiecesRotated() {
        return piecesRotated;
    }

    public int getSwapSpeed() {
        return swapSpeed;
    }
}
