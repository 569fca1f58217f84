// Stand-in for the game engine (org.andengine, GLES2 branch): a text drawn with a font, one line
// per line break; its size is the measured size of its lines. A colour other than white, set on
// it, replaces the font's.
package org.andengine.entity.text;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends RectangularShape {
    private final Font mFont;
    private CharSequence mText;
    private String[] mLines;
    private float mTextWidth;
    private final boolean mCentered;

    public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
    }

    public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        mFont = pFont;
        mCentered = pTextOptions.getHorizontalAlign() == HorizontalAlign.CENTER;
        setText(pText);
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * Replaces the text; the size becomes the new text's measured size.
     */
    public void setText(CharSequence pText) {
        // Any length is taken; the engine's Text throws when the new text is longer than its
        // character capacity.
        mText = pText;
        mLines = pText.toString().split("\n");
        Paint paint = mFont.newPaint();
        float width = 0;
        for (String line : mLines) {
            width = Math.max(width, paint.measureText(line));
        }
        mTextWidth = width;
        setSize(width, mLines.length * mFont.getLineHeight());
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        Paint paint = mFont.newPaint();
        if (mRed != 1 || mGreen != 1 || mBlue != 1) {
            paint.setColor(getARGB() | 0xFF000000);
        }
        paint.setAlpha(Math.round(paint.getAlpha() * mAlpha));
        for (int i = 0; i < mLines.length; i++) {
            float x = mCentered ? (mTextWidth - paint.measureText(mLines[i])) / 2 : 0;
            pCanvas.drawText(mLines[i], x, mFont.getSize() + i * mFont.getLineHeight(), paint);
        }
    }
}
