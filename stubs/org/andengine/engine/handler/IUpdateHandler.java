// Stand-in for the game engine (org.andengine, GLES2 branch): something an entity updates on each
// step of the update loop.
package org.andengine.engine.handler;

/**
 * There is no reset() here, which the engine's interface also declares.
 */
public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);
}
