/*
 * Builds a pop-in animation for an entity. It first waits for a delay proportional to the given
 * number, then scales the entity from 0 up to a target scale over 0.15 seconds with an exponential
 * ease-in.
 */
package com.ixrovex.android.rennerix.game;

import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.ease.EaseExponentialIn;

public class PopEffectModifier extends SequenceEntityModifier {

    private static final float POP_EFFECT_DURATION = 0.15f;
    private static final float POP_EFFECT_DELAY = 0.0425f;

    public PopEffectModifier(int number) {
        this(number, 1f);
    }

    /**
     * With number 4 the entity waits 0.0425 × 4 = 0.17 s before it grows, so giving successive
     * entities 0, 1, 2, ... staggers their pops; the one-argument constructor uses a target scale
     * of 1.
     */
    public PopEffectModifier(int number, float scale) {
        super(
                new DelayModifier(POP_EFFECT_DELAY * number),
                new ScaleModifier(POP_EFFECT_DURATION, 0, scale, EaseExponentialIn.getInstance())
        );
    }
}
