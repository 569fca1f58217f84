// Stand-in for the game engine (org.andengine, GLES2 branch): a node of the scene graph. Its
// position is its top left corner in its parent's coordinates (y grows downwards); rotation and
// scale turn about their centres. Each update runs its modifiers, then its update handlers, then
// its children; it draws itself and then its children, in order, on an android.graphics.Canvas.
package org.andengine.entity;

import android.graphics.Canvas;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Unlike the engine's Entity, the stub has no onAttached or onDetached hooks, so attaching or
 * detaching a child runs no callback on it.
 */
public class Entity implements IEntity {
    private Entity mParent;
    private final List<Entity> mChildren = new ArrayList<>();
    private final List<IEntityModifier> mEntityModifiers = new ArrayList<>();
    private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private boolean mVisible = true;
    private int mTag = Integer.MIN_VALUE;
    private int mZIndex;

    protected float mX;
    protected float mY;
    protected float mRotation;
    protected float mRotationCenterX;
    protected float mRotationCenterY;
    protected float mScaleX = 1;
    protected float mScaleY = 1;
    protected float mScaleCenterX;
    protected float mScaleCenterY;
    protected float mRed = 1;
    protected float mGreen = 1;
    protected float mBlue = 1;
    protected float mAlpha = 1;

    public Entity() {
    }

    public Entity(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    // Scene graph


    public boolean hasParent() {
        return mParent != null;
    }

    public void attachChild(IEntity pEntity) {
        Entity child = (Entity) pEntity;
        if (child.mParent != null) {
            throw new IllegalStateException("pEntity already has a parent!");
        }
        child.mParent = this;
        mChildren.add(child);
    }

    public boolean detachChild(IEntity pEntity) {
        if (!mChildren.remove(pEntity)) {
            return false;
        }
        ((Entity) pEntity).mParent = null;
        return true;
    }

    public void detachChildren() {
        for (Entity child : mChildren) {
            child.mParent = null;
        }
        mChildren.clear();
    }

    @Override
    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public IEntity getChildByIndex(int pIndex) {
        return mChildren.get(pIndex);
    }

    public IEntity getChildByTag(int pTag) {
        for (Entity child : mChildren) {
            if (child.mTag == pTag) {
                return child;
            }
        }
        return null;
    }

    /**
     * Orders the children by z-index at once; the sort is stable, so equal indexes keep their
     * order.
     */
    public void sortChildren() {
        Collections.sort(mChildren, new Comparator<Entity>() {
            @Override
            public int compare(Entity pLeft, Entity pRight) {
                return Integer.compare(pLeft.mZIndex, pRight.mZIndex);
            }
        });
    }

    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int pZIndex) {
        mZIndex = pZIndex;
    }

    public int getTag() {
        return mTag;
    }

    public void setTag(int pTag) {
        mTag = pTag;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean pVisible) {
        mVisible = pVisible;
    }

    // Place, rotation, scale and colour

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setX(float pX) {
        mX = pX;
    }

    public void setY(float pY) {
        mY = pY;
    }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public void setRotation(float pRotation) {
        mRotation = pRotation;
    }

    public float getScaleX() {
        return mScaleX;
    }


    public void setScale(float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    public void setScaleY(float pScaleY) {
        mScaleY = pScaleY;
    }

    /**
     * Only red, green and blue are copied. The alpha of pColor is ignored here, whereas the engine
     * copies alpha along with the other three.
     */
    public void setColor(Color pColor) {
        setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue());
    }

    public void setColor(float pRed, float pGreen, float pBlue) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
    }


    public void setAlpha(float pAlpha) {
        mAlpha = pAlpha;
    }

    // Update loop

    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    /**
     * Steps the modifiers, the update handlers and then the children. Callbacks may change any of
     * these lists, so each is walked on a copy, skipping what was removed meanwhile.
     */
    public void onUpdate(float pSecondsElapsed) {
        for (IEntityModifier modifier : new ArrayList<>(mEntityModifiers)) {
            if (mEntityModifiers.contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished()) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        for (IUpdateHandler updateHandler : new ArrayList<>(mUpdateHandlers)) {
            if (mUpdateHandlers.contains(updateHandler)) {
                updateHandler.onUpdate(pSecondsElapsed);
            }
        }
        for (Entity child : new ArrayList<>(mChildren)) {
            if (child.mParent == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    // Drawing

    public void draw(Canvas pCanvas) {
        if (!mVisible) {
            return;
        }
        pCanvas.save();
        pCanvas.translate(mX, mY);
        applyRotation(new GLState(pCanvas));
        pCanvas.scale(mScaleX, mScaleY, mScaleCenterX, mScaleCenterY);
        onDraw(pCanvas);
        // Every child is drawn after this entity, whatever its z-index. The engine draws children
        // with a negative z-index before their parent.
        for (Entity child : mChildren) {
            child.draw(pCanvas);
        }
        pCanvas.restore();
    }

    /**
     * Draws this entity alone, in its own coordinates.
     */
    protected void onDraw(Canvas pCanvas) {
    }

    protected void applyRotation(GLState pGLState) {
        if (mRotation != 0) {
            pGLState.translateModelViewGLMatrixf(mRotationCenterX, mRotationCenterY, 0);
            pGLState.rotateModelViewGLMatrixf(mRotation, 0, 0, 1);
            pGLState.translateModelViewGLMatrixf(-mRotationCenterX, -mRotationCenterY, 0);
        }
    }

    /**
     * The colour and alpha as an Android colour int.
     */
    protected int getARGB() {
        return android.graphics.Color.argb(Math.round(mAlpha * 255), Math.round(mRed * 255),
                Math.round(mGreen * 255), Math.round(mBlue * 255));
    }

    // Coordinates

    public float[] convertSceneToLocalCoordinates(float pX, float pY) {
        float[] point = mParent == null ? new float[]{pX, pY} : mParent.convertSceneToLocalCoordinates(pX, pY);
        point[0] -= mX;
        point[1] -= mY;
        rotate(point, mRotationCenterX, mRotationCenterY, -mRotation);
        point[0] = (point[0] - mScaleCenterX) / mScaleX + mScaleCenterX;
        point[1] = (point[1] - mScaleCenterY) / mScaleY + mScaleCenterY;
        return point;
    }

    public float[] convertLocalToSceneCoordinates(float pX, float pY) {
        // A new array is returned on each call. The engine reuses one shared temporary array, so
        // in the engine a result must be copied before the next call.
        float[] point = {(pX - mScaleCenterX) * mScaleX + mScaleCenterX, (pY - mScaleCenterY) * mScaleY + mScaleCenterY};
        rotate(point, mRotationCenterX, mRotationCenterY, mRotation);
        point[0] += mX;
        point[1] += mY;
        return mParent == null ? point : mParent.convertLocalToSceneCoordinates(point[0], point[1]);
    }

    private static void rotate(float[] pPoint, float pCenterX, float pCenterY, float pDegrees) {
        if (pDegrees != 0) {
            double radians = Math.toRadians(pDegrees);
            float x = pPoint[0] - pCenterX;
            float y = pPoint[1] - pCenterY;
            pPoint[0] = pCenterX + (float) (x * Math.cos(radians) - y * Math.sin(radians));
            pPoint[1] = pCenterY + (float) (x * Math.sin(radians) + y * Math.cos(radians));
        }
    }
}
