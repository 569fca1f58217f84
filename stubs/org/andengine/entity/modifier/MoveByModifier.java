// Stand-in for the game engine (org.andengine, GLES2 branch): moves an entity by a distance from
// wherever it is.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class MoveByModifier extends EntityModifier {
    private final float mDeltaX;
    private final float mDeltaY;
    private float mLastPercentage;

    public MoveByModifier(float pDuration, float pDeltaX, float pDeltaY) {
        super(pDuration, null);
        mDeltaX = pDeltaX;
        mDeltaY = pDeltaY;
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
        float step = pPercentage - mLastPercentage;
        mLastPercentage = pPercentage;
        pEntity.setPosition(pEntity.getX() + mDeltaX * step, pEntity.getY() + mDeltaY * step);
    }
}
