// Stand-in for the game engine (org.andengine, GLES2 branch): a modifier that only lets time pass.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float pDuration) {
        super(pDuration, null);
    }

    @Override
    protected void onSetValue(Entity pEntity, float pPercentage) {
    }
}
