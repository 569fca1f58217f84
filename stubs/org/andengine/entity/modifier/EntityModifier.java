// Stand-in for the game engine (org.andengine, GLES2 branch): a modifier that runs for a duration,
// setting its value at the eased share of the time passed (from its first update, to exactly the
// end value when done), and then calls onModifierFinished once.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
    private final float mDuration;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;
    private boolean mFinished;

    protected EntityModifier(float pDuration, IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mEaseFunction = pEaseFunction;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        float used = Math.min(pSecondsElapsed, mDuration - mSecondsElapsed);
        mSecondsElapsed += used;
        mFinished = mSecondsElapsed >= mDuration;
        float percentage = mFinished ? 1 : mEaseFunction == null ? mSecondsElapsed / mDuration
                : mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
        onSetValue((Entity) pItem, percentage);
        if (mFinished) {
            // Only this hook runs; unlike the engine, no modifier listeners are told.
            onModifierFinished(pItem);
        }
        return used;
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    protected abstract void onSetValue(Entity pEntity, float pPercentage);

    protected void onModifierFinished(IEntity pItem) {
    }
}
