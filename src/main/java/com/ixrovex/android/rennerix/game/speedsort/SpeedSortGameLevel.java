/*
 * Holds one round's settings (stack size, number of distinct shapes and shape type) plus a fixed
 * score of 10 for each correctly sorted item.
 */
package com.ixrovex.android.rennerix.game.speedsort;

import com.ixrovex.android.rennerix.game.GameLevel;

public class SpeedSortGameLevel extends GameLevel {
    private static final int PARTIAL_SCORE = 10;

    private final int stackSize;
    private final int numberOfDifferentShapes;
    private final ShapeType shapeType;

    public SpeedSortGameLevel(final int stackSize, final int numberOfDifferentShapes, final ShapeType shapeType) {
        // The base value grows with type id and shape count: FOODS (id 2) with 3 shapes gives 2*20
        // + 3*20 = 100.
        super(shapeType.getId() * 20 + numberOfDifferentShapes * 20);

        this.stackSize = stackSize;
        this.numberOfDifferentShapes = numberOfDifferentShapes;
        this.shapeType = shapeType;
    }

    public ShapeType getShapeType() { return this.shapeType; }

    public int getStackSize() {
        return stackSize;
    }

    public int getNumberOfDifferentShapes() {
        return numberOfDifferentShapes;
    }

    public int getPartialScore() {
        return PARTIAL_SCORE;
    }
}
