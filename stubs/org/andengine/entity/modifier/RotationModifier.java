// Stand-in for the game engine (org.andengine, GLES2 branch): takes an entity's rotation from one
// value to another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends EntityModifier {
    private final float mFromValue;
    private final float mToValue;

    public RotationModifier(float pDuration, float pFromValue, float pToValue, IEaseFunction pEaseFunction) {
        super(pDuration, pEaseFunction);
        mFromValue = pFromValue;
        mToValue = pToValue;
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
        pEntity.setRotation(mFromValue + (mToValue - mFromValue) * pPercentage);
    }
}
