// Stand-in for the game engine (org.andengine, GLES2 branch): a typeface at a size and colour,
// with which texts are measured and drawn.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    private final Typeface mTypeface;
    private final float mSize;
    private final boolean mAntiAlias;
    private final int mColor;

    Font(Typeface pTypeface, float pSize, boolean pAntiAlias, int pColor) {
        mTypeface = pTypeface;
        mSize = pSize;
        mAntiAlias = pAntiAlias;
        mColor = pColor;
    }

    public void load() {
    }

    public float getLineHeight() {
        // A fixed 1.2 times the size; the engine's Font takes its line height from the typeface's
        // metrics.
        return mSize * 1.2f;
    }

    /**
     * A paint that draws with the font, its top line's baseline at the font's size.
     */
    public Paint newPaint() {
        Paint paint = new Paint();
        paint.setTypeface(mTypeface);
        paint.setTextSize(mSize);
        paint.setAntiAlias(mAntiAlias);
        paint.setColor(mColor);
        return paint;
    }

    public float getSize() {
        return mSize;
    }
}
