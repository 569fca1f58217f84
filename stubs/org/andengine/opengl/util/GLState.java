// Stand-in for the game engine (org.andengine, GLES2 branch): the model-view transform, applied
// to the android.graphics.Canvas being drawn on. A turn about the x or y axis shows as the
// matching shrink of the other axis (the cosine of the angle), as a flat card turning would.
package org.andengine.opengl.util;

import android.graphics.Canvas;

public class GLState {
    private final Canvas mCanvas;

    public GLState(Canvas pCanvas) {
        mCanvas = pCanvas;
    }

    /**
     * Ignores pZ; AndEngine's GLState also translates along z.
     */
    public void translateModelViewGLMatrixf(float pX, float pY, float pZ) {
        mCanvas.translate(pX, pY);
    }

    public void rotateModelViewGLMatrixf(float pAngle, float pX, float pY, float pZ) {
        float cosine = (float) Math.cos(Math.toRadians(pAngle));
        if (pZ != 0) {
            mCanvas.rotate(pAngle);
        } else if (pY != 0) {
            mCanvas.scale(cosine, 1);
        } else if (pX != 0) {
            mCanvas.scale(1, cosine);
        }
    }
}
