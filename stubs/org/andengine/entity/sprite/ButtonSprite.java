// Stand-in for the game engine (org.andengine, GLES2 branch): a sprite that is pressed by a touch
// down on it and clicked by the touch up that follows while it still contains the point; a
// cancel, or a touch elsewhere, releases it. It shows its pressed tile, if it has one, while
// pressed.
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {
    public enum State {
        NORMAL,
        PRESSED,
        /**
         * This stub never enters DISABLED, having no setEnabled, unlike the engine's ButtonSprite.
         */
        DISABLED
    }

    public interface OnClickListener {
        void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    private State mState = State.NORMAL;
    private OnClickListener mOnClickListener;

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pNormalTextureRegion, null, pVertexBufferObjectManager);
    }

    public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pPressedTextureRegion == null ? new ITextureRegion[]{pNormalTextureRegion}
                : new ITextureRegion[]{pNormalTextureRegion, pPressedTextureRegion}, pVertexBufferObjectManager);
    }

    public State getState() {
        return mState;
    }

    public void setOnClickListener(OnClickListener pOnClickListener) {
        mOnClickListener = pOnClickListener;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
            changeState(State.PRESSED, 1);
        } else if (pSceneTouchEvent.isActionCancel() || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            changeState(State.NORMAL, 0);
        } else if (pSceneTouchEvent.isActionUp() && mState == State.PRESSED) {
            changeState(State.NORMAL, 0);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        }
        return true;
    }

    private void changeState(State pState, int pTileIndex) {
        mState = pState;
        setCurrentTileIndex(Math.min(pTileIndex, getTileCount() - 1));
    }
}
