// Stand-in for the game engine (org.andengine, GLES2 branch): called when a timer's time has
// passed.
package org.andengine.engine.handler.timer;

public interface ITimerCallback {
    void onTimePassed(TimerHandler pTimerHandler);
}
