// Stand-in for the game engine (org.andengine, GLES2 branch): changes an entity over time while
// registered on it; the entity drops it once it is finished.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
    /**
     * Advances by up to the given seconds and returns the seconds used.
     */
    float onUpdate(float pSecondsElapsed, IEntity pItem);

    boolean isFinished();
}
