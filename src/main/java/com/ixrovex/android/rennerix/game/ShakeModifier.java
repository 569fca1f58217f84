/*
 * Shakes an entity by running four short relative moves one after another, each lasting 0.04
 * seconds, for 0.16 seconds in all.
 */
package com.ixrovex.android.rennerix.game;

import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;

public class ShakeModifier extends SequenceEntityModifier {

    /**
     * Used as the duration of each move, not as a pause between moves.
     */
    private static final float MOVE_BY_DELAY = 0.04f;

    /**
     * This method is static so it can be called inside the super(...) argument, before the
     * instance exists.
     */
    private static MoveByModifier[] createModifiers() {
        // The x steps sum to 4 − 6 + 6 − 4 = 0 and the y steps to 4 + 0 − 6 + 2 = 0, so the entity
        // ends exactly where it started.
        int[] lengths = new int[]{ 4, -6, 6, -4 };
        int[] heights = new int[]{ 4, 0, -6, 2 };
        MoveByModifier[] modifiers = new MoveByModifier[lengths.length];
        for (int i = 0; i < lengths.length; i++) {
            modifiers[i] = new MoveByModifier(MOVE_BY_DELAY, lengths[i], heights[i]);
        }
        return modifiers;
    }

    public ShakeModifier() {
        super(createModifiers());
    }

}
