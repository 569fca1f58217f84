// Stand-in for the game engine (org.andengine, GLES2 branch): a touch at a point of the scene. The
// actions have the values of MotionEvent's.
package org.andengine.input.touch;

public class TouchEvent {
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    /**
     * Unlike the engine's TouchEvent, there is no ACTION_MOVE or ACTION_OUTSIDE constant.
     */
    public static final int ACTION_CANCEL = 3;

    private final float mX;
    private final float mY;
    private final int mAction;

    public TouchEvent(float pX, float pY, int pAction) {
        mX = pX;
        mY = pY;
        mAction = pAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getAction() {
        return mAction;
    }

    public boolean isActionDown() {
        return mAction == ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == ACTION_UP;
    }

    public boolean isActionCancel() {
        return mAction == ACTION_CANCEL;
    }
}
