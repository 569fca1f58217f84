// Stand-in for the game engine (org.andengine, GLES2 branch): an entity with a width and a height
// that can be touched. Rotation and scale turn about its centre; an invisible shape contains no
// point, so touches pass through it.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements ITouchArea {
    protected float mWidth;
    protected float mHeight;

    protected RectangularShape(float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY);
        setSize(pWidth, pHeight);
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getWidthScaled() {
        return mWidth * mScaleX;
    }

    public float getHeightScaled() {
        return mHeight * mScaleY;
    }

    public void setWidth(float pWidth) {
        setSize(pWidth, mHeight);
    }

    public void setHeight(float pHeight) {
        setSize(mWidth, pHeight);
    }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
        mRotationCenterX = mScaleCenterX = pWidth / 2;
        mRotationCenterY = mScaleCenterY = pHeight / 2;
    }

    @Override
    public boolean contains(float pX, float pY) {
        if (!isVisible()) {
            return false;
        }
        float[] local = convertSceneToLocalCoordinates(pX, pY);
        return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        return false;
    }
}
