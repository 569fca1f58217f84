// Stand-in for the game engine (org.andengine, GLES2 branch): runs its modifiers one after the
// other, handing the time one leaves over to the next.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mEntityModifiers;
    private int mCurrentIndex;

    public SequenceEntityModifier(IEntityModifier... pEntityModifiers) {
        mEntityModifiers = pEntityModifiers;
    }

    @Override
    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        float remaining = pSecondsElapsed;
        while (mCurrentIndex < mEntityModifiers.length) {
            IEntityModifier current = mEntityModifiers[mCurrentIndex];
            remaining -= current.onUpdate(remaining, pItem);
            if (!current.isFinished()) {
                break;
            }
            mCurrentIndex++;
        }
        return pSecondsElapsed - remaining;
    }

    @Override
    public boolean isFinished() {
        return mCurrentIndex == mEntityModifiers.length;
    }
}
