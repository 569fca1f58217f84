// Stand-in for the game engine (org.andengine, GLES2 branch): a rectangle filled with its colour.
package org.andengine.entity.primitive;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The vertex buffer object manager is ignored; the engine's Rectangle builds its vertex buffer
 * with it.
 */
public class Rectangle extends RectangularShape {
    public Rectangle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight);
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        Paint paint = new Paint();
        paint.setColor(getARGB());
        pCanvas.drawRect(0, 0, mWidth, mHeight, paint);
    }
}
