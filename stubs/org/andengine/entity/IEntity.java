// Stand-in for the game engine (org.andengine, GLES2 branch): a node of the scene graph (see
// Entity, its one implementation).
package org.andengine.entity;

public interface IEntity {
    boolean detachSelf();
}
