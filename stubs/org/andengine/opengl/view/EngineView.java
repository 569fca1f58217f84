// Stand-in for the game engine (org.andengine, GLES2 branch): the view a host puts in its layout
// to show an engine's scene and take its touches. It draws the camera's part of the scene with
// android.graphics.Canvas, scaled to fit and centred, and hands touches to the engine in scene
// coordinates; the engine redraws it after each update.
package org.andengine.opengl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class EngineView extends View {
    private Engine mEngine;

    public EngineView(Context pContext) {
        super(pContext);
    }

    public EngineView(Context pContext, AttributeSet pAttributeSet) {
        super(pContext, pAttributeSet);
    }

    public void setEngine(Engine pEngine) {
        mEngine = pEngine;
        pEngine.setView(this);
    }

    private float getScale() {
        Camera camera = mEngine.getCamera();
        return Math.min(getWidth() / camera.getWidth(), getHeight() / camera.getHeight());
    }

    private float getOffsetX() {
        return (getWidth() - mEngine.getCamera().getWidth() * getScale()) / 2;
    }

    private float getOffsetY() {
        return (getHeight() - mEngine.getCamera().getHeight() * getScale()) / 2;
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        if (mEngine == null || mEngine.getScene() == null) {
            return;
        }
        Camera camera = mEngine.getCamera();
        float scale = getScale();
        pCanvas.save();
        pCanvas.translate(getOffsetX(), getOffsetY());
        pCanvas.clipRect(0, 0, camera.getWidth() * scale, camera.getHeight() * scale);
        pCanvas.scale(scale, scale);
        pCanvas.translate(-camera.getXMin(), -camera.getYMin());
        mEngine.getScene().draw(pCanvas);
        pCanvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        if (mEngine == null) {
            return false;
        }
        float scale = getScale();
        float x = (pEvent.getX() - getOffsetX()) / scale + mEngine.getCamera().getXMin();
        float y = (pEvent.getY() - getOffsetY()) / scale + mEngine.getCamera().getYMin();
        mEngine.onTouchEvent(new TouchEvent(x, y, pEvent.getActionMasked()));
        return true;
    }
}
