// Stand-in for the game engine (org.andengine, GLES2 branch): takes an entity's x position from one
// value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class MoveXModifier extends EntityModifier {
    private final float mFromValue;
    private final float mToValue;

    public MoveXModifier(float pDuration, float pFromValue, float pToValue) {
        super(pDuration, null);
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
        pEntity.setX(mFromValue + (mToValue - mFromValue) * pPercentage);
    }
}
