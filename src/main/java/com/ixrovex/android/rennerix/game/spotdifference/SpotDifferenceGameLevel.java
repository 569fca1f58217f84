/*
 * Holds the item counts that set up one spot-the-difference round and passes a weighted sum of
 * them to GameLevel.
 */
package com.ixrovex.android.rennerix.game.spotdifference;

import com.ixrovex.android.rennerix.game.GameLevel;

public class SpotDifferenceGameLevel extends GameLevel {
    private final int totalItems;
    private final int changedItems;
    private final int movedItems;
    private final int addedItems;

    public SpotDifferenceGameLevel(int totalItems, int changedItems, int movedItems, int addedItems) {
        // Weights are 10 per item, 100 per changed, 40 per moved and 40 per added item; e.g. (4,
        // 0, 0, 2) gives 40 + 80 = 120.
        super(totalItems * 10 + changedItems * 100 + movedItems * 40 + addedItems * 40);
        this.totalItems = totalItems;
        this.changedItems = changedItems;
        this.movedItems = movedItems;
        this.addedItems = addedItems;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public int getChangedItems() {
        return changedItems;
    }

    public int getMovedItems() {
        return movedItems;
    }

    public int getAddedItems() {
        return addedItems;
    }
}
